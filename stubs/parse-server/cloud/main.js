// Stand-in for the app's Parse backend: the cloud functions the app calls, each computed from the stored data.

// Statuses of the faces a search lists; the app itself drops pre-live faces that are not the user's own.
const LISTED_STATUSES = ['active', 'live', 'featured', 'unlockable', 'pre-live'];

// The query build() makes, kept to faces without a min_client_version or with one the app version meets.
function forVersion(build, version) {
  if (version === undefined || version === null) {
    return build();
  }
  const noMinimum = build().doesNotExist('min_client_version');
  const supported = build().lessThanOrEqualTo('min_client_version', version);
  return Parse.Query.or(noMinimum, supported);
}

// A pattern that matches the text literally (as Parse.Query's contains() quotes it).
function literal(text) {
  return '\\Q' + text.replace(/\\E/g, '\\E\\\\E\\Q') + '\\E';
}

// The app stores titles form-encoded (java.net.URLEncoder): space as '+', only [A-Za-z0-9.*_-] kept as they are.
function formEncode(text) {
  return encodeURIComponent(text)
    .replace(/[!'()~]/g, c => '%' + c.charCodeAt(0).toString(16).toUpperCase())
    .replace(/%20/g, '+');
}

function slugOf(name) {
  return (name || '').toLowerCase().replace(/[^a-z0-9]+/g, '-').replace(/^-+|-+$/g, '');
}

function userInventoryOf(user) {
  return new Parse.Query('UserInventory').equalTo('user', user);
}

const requiredString = { required: true, type: String };

// The faces a user authored; a draft is a face with no published file yet.
Parse.Cloud.define('getWatchfacesByUser', request => {
  const { userId, includeDrafts, version } = request.params;
  const query = forVersion(() => {
    const byUser = new Parse.Query('Watchface').equalTo('user', Parse.User.createWithoutData(userId));
    return includeDrafts ? byUser : byUser.exists('file');
  }, version);
  return query.descending('createdAt').limit(1000).find({ useMasterKey: true });
}, { fields: { userId: requiredString } });

// The signed-in user's inventory with its faces, or null.
Parse.Cloud.define('getUserInventory', async request => {
  if (!request.user) {
    return null;
  }
  const inventory = await userInventoryOf(request.user).include('watchfaces').first({ useMasterKey: true });
  return inventory || null;
});

Parse.Cloud.define('fetchUser', request =>
  new Parse.Query(Parse.User).get(request.params.userId, { useMasterKey: true }),
  { fields: { userId: requiredString } });

// Records a purchased face in the user's inventory.
Parse.Cloud.define('purchaseWatchface', async request => {
  const watchface = await new Parse.Query('Watchface').get(request.params.watchfaceId, { useMasterKey: true });
  const inventory = (await userInventoryOf(request.user).first({ useMasterKey: true }))
    || new Parse.Object('UserInventory', { user: request.user });
  inventory.addUnique('watchfaces', watchface);
  await inventory.save(null, { useMasterKey: true });
  return { purchased: true };
}, {
  requireUser: true,
  fields: {
    watchfaceId: requiredString,
    receipt: { required: true, type: String, options: receipt => receipt.trim().length > 0, error: 'A purchase needs a receipt.' },
  },
});

// The collection a deep-link slug names (its id, or its name as a slug), with its faces; null if none.
Parse.Cloud.define('getSection', async request => {
  const { section } = request.params;
  let found = null;
  await new Parse.Query('Collection').each(c => {
    if (!found && (c.id === section || slugOf(c.get('name')) === section)) {
      found = c;
    }
  }, { useMasterKey: true });
  return found ? new Parse.Query('Collection').include('products').get(found.id, { useMasterKey: true }) : null;
}, { fields: { section: requiredString } });

// Listed faces whose title, draft title or description holds the query.
Parse.Cloud.define('searchWatchfaces', request => {
  const { query: text, version } = request.params;
  const plain = literal(text.trim());
  const encoded = literal(formEncode(text.trim()));
  const query = forVersion(() => Parse.Query.or(
    new Parse.Query('Watchface').matches('title', encoded, 'i'),
    new Parse.Query('Watchface').matches('title', plain, 'i'),
    new Parse.Query('Watchface').matches('draftTitle', plain, 'i'),
    new Parse.Query('Watchface').matches('description', plain, 'i')
  ).containedIn('status', LISTED_STATUSES), version);
  return query.descending('sync_count').limit(100).find({ useMasterKey: true });
}, { fields: { query: requiredString } });

// Counts one more sync of a face to a watch.
Parse.Cloud.define('syncWatchface', async request => {
  const watchface = await new Parse.Query('Watchface').get(request.params.watchfaceId, { useMasterKey: true });
  watchface.increment('sync_count');
  watchface.increment('sync_count_weekly');
  await watchface.save(null, { useMasterKey: true });
  return watchface.get('sync_count');
}, { fields: { watchfaceId: requiredString } });

// The app asks for ads by equalTo('targetIds', faceId), which matches array elements on Parse's own
// database; PostgreSQL needs the same question asked as "the array holds this id".
Parse.Cloud.beforeFind('Advertisement', request => {
  const targetId = request.query.toJSON().where.targetIds;
  if (typeof targetId === 'string') {
    request.query.containsAll('targetIds', [targetId]);
  }
  return request.query;
});
