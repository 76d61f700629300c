// Stand-in for the app's Parse backend: creates the classes and columns the app uses (schema API, master key); run by start.sh.
const serverURL = process.env.PARSE_SERVER_URL;
const headers = {
  'X-Parse-Application-Id': process.env.PARSE_SERVER_APPLICATION_ID,
  'X-Parse-Master-Key': process.env.PARSE_SERVER_MASTER_KEY,
  'Content-Type': 'application/json',
};

const CLASSES = {
  Watchface: {
    user: { type: 'Pointer', targetClass: '_User' },
    build: { type: 'String' },
    build_int: { type: 'Number' },
    created: { type: 'Number' },
    created_at: { type: 'Number' },
    edited_at: { type: 'Number' },
    creator: { type: 'String' },
    visibility: { type: 'String' },
    title: { type: 'String' },
    draftTitle: { type: 'String' },
    description: { type: 'String' },
    status: { type: 'String' },
    is_beta: { type: 'Boolean' },
    is_protected: { type: 'Boolean' },
    protection_version: { type: 'Number' },
    watch_type: { type: 'Number' },
    features: { type: 'String' },
    file: { type: 'File' },
    fileName: { type: 'String' },
    draft: { type: 'File' },
    preview: { type: 'File' },
    draftPreview: { type: 'File' },
    previewGif: { type: 'File' },
    share_preview: { type: 'File' },
    primary_color: { type: 'String' },
    primary_dark_color: { type: 'String' },
    primary_light_color: { type: 'String' },
    secondary_color: { type: 'String' },
    secondary_dark_color: { type: 'String' },
    secondary_light_color: { type: 'String' },
    sync_count: { type: 'Number' },
    sync_count_weekly: { type: 'Number' },
    google_play_id: { type: 'String' },
    secretKey: { type: 'String' },
    min_client_version: { type: 'Number' },
    platform_type: { type: 'String' },
    approvedAt: { type: 'Date' },
    legacy_migrated: { type: 'Boolean' },
  },
  Collection: {
    name: { type: 'String' },
    description: { type: 'String' },
    hero_art: { type: 'File' },
    products: { type: 'Array' },
    googlePlayId: { type: 'String' },
    platform_type: { type: 'String' },
    status: { type: 'String' },
    min_client_version: { type: 'Number' },
  },
  StoreSection: {
    platform_type: { type: 'String' },
    status: { type: 'String' },
    min_client_version: { type: 'Number' },
    order: { type: 'Number' },
    visual: { type: 'String' },
    targetCollection: { type: 'Pointer', targetClass: 'Collection' },
    google_play_id: { type: 'String' },
  },
  Bundle: {},
  UserInventory: {
    user: { type: 'Pointer', targetClass: '_User' },
    watchfaces: { type: 'Array' },
  },
  SecretKey: {
    keyType: { type: 'String' },
    properties: { type: 'String' },
    title: { type: 'String' },
    description: { type: 'String' },
    brandingAsset: { type: 'File' },
    iconAsset: { type: 'File' },
  },
  Advertisement: {
    targetIds: { type: 'Array' },
    url: { type: 'String' },
    urlDescription: { type: 'String' },
    bannerText: { type: 'String' },
    background: { type: 'File' },
    icon: { type: 'File' },
    buttonColor: { type: 'String' },
    status: { type: 'String' },
    style: { type: 'String' },
  },
  Comment: {
    author: { type: 'Pointer', targetClass: '_User' },
    message: { type: 'String' },
    watchface: { type: 'Pointer', targetClass: 'Watchface' },
    status: { type: 'String' },
  },
  _User: {
    displayName: { type: 'String' },
    bio: { type: 'String' },
    file: { type: 'File' },
    watchfaces: { type: 'Relation', targetClass: 'Watchface' },
  },
  _Installation: {
    userID: { type: 'String' },
    wearableDeviceName: { type: 'String' },
  },
};

async function schemaCall(method, path, body) {
  const response = await fetch(`${serverURL}/schemas${path}`, {
    method,
    headers,
    body: body ? JSON.stringify(body) : undefined,
  });
  const json = await response.json();
  if (!response.ok) {
    throw new Error(`schema ${method} ${path}: ${JSON.stringify(json)}`);
  }
  return json;
}

async function apply() {
  const existing = {};
  for (const schema of (await schemaCall('GET', '')).results) {
    existing[schema.className] = schema.fields;
  }
  for (const [className, fields] of Object.entries(CLASSES)) {
    if (!existing[className]) {
      await schemaCall('POST', `/${className}`, { className, fields });
      continue;
    }
    // The class exists: add only the columns it lacks.
    const missing = {};
    for (const [name, type] of Object.entries(fields)) {
      if (!existing[className][name]) {
        missing[name] = type;
      }
    }
    if (Object.keys(missing).length > 0) {
      await schemaCall('PUT', `/${className}`, { className, fields: missing });
    }
  }
}

apply().catch(error => {
  console.error(error.message);
  process.exit(1);
});
