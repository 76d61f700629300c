/*
 * Binds each watchface into a list row: background color, a darkened title bar, contrasting title
 * text and menu icon, a menu listener chosen by mode, a price tag, lock styling and the preview
 * image. getView inflates or reuses a row and hands it to bindView, which calls the private
 * helpers in a fixed order: the price tag is bound before lock styling so the lock state can
 * restyle that tag. The flagAnimating field is shared state, set while a row is bound and read
 * just before its preview loads.
 */
package com.ralvevan.facerrel.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvevan.facerrel.R;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.model.lock.LockKey;
import com.ralvevan.facerrel.model.lock.LockState;
import com.ralvevan.facerrel.model.sort.ParseWatchface;
import com.ralvevan.facerrel.ui.views.FlagView;
import com.ralvevan.facerrel.ui.views.SquareImageView;
import com.ralvevan.facerrel.utils.WatchfacePreviewLoader;
import com.ralvevan.facerrel.utils.lock.LockManager;
import com.ralvevan.facerrel.utils.prices.PriceCache;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * {@link ArrayAdapter} that binds {@link Watchface2} items to list item views.
 */
public class WatchfaceAdapter extends ArrayAdapter<Watchface2> {
    /**
     * Layout inflated for rows that have no recycled view.
     */
    private final int layoutResId;
    /**
     * Decides which menu listener rows get; a null mode passed in becomes VIEW.
     */
    private final WatchfaceListMode mode;
    /**
     * Set by applyUnlockState and cleared for rows without a secret key; a keyed row that applies
     * no lock style keeps the value from the previous bind, and bindView hands it to
     * WatchfacePreviewLoader before the preview loads.
     */
    private boolean flagAnimating = false;
    /**
     * When false, bindView leaves the title bar background and title text color alone; subclasses
     * turn it off.
     */
    private boolean colorTitles = true;

    public WatchfaceAdapter(Context context, int layoutResId, List<Watchface2> objects, WatchfaceListMode mode) {
        super(context, layoutResId, objects);
        this.layoutResId = layoutResId;
        if (mode == null) {
            this.mode = WatchfaceListMode.VIEW;
        } else {
            this.mode = mode;
        }
    }

    public WatchfaceAdapter(Context context, int layoutResId, List<Watchface2> objects) {
        this(context, layoutResId, objects, WatchfaceListMode.VIEW);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            // The context must be an Activity to get its inflater; a null context leaves v null,
            // and bindView then returns null.
            Activity activity = (Activity) getContext();
            if (activity != null) {
                LayoutInflater vi = activity.getLayoutInflater();
                v = vi.inflate(layoutResId, null, false);
            }
        }

        // A position past the end binds a null item, which bindView logs and returns unbound.
        return bindView(v, (getCount() > position ? getItem(position) : null));
    }

    protected void setColorTitles(boolean colorTitles) {
        this.colorTitles = colorTitles;
    }

    /**
     * <p>
     * Binds data from the given watchface object to the given view.
     * </p>
     *
     * @param v The view in which the watchface object data will be bound.
     * @param watchface  The watchface object for which the data should be bound.
     *
     * @return The view that was passed in, or null if it was null.
     */
    protected View bindView(final View v, final Watchface2 watchface) {
        if (v == null) {
            return null;
        } else if (watchface == null) {
            // The row is returned as it was, so a recycled view keeps the previous watchface's
            // content.
            Log.w(getClass().getSimpleName(), "Encountered a null entry in Watchface list while attempting to initialize view; aborting, copyToDraft entries may appear.");
            return v;
        }

        // This will be used to determine how the pricetag for the watchface should be displayed.
        final boolean ownedWatchface = watchface.getGooglePlayId() != null &&
                !watchface.getGooglePlayId().isEmpty() &&
                WatchfaceIdCache.getInstance().containsWatchfaceId(watchface.getId());

        // Background color for the item: the watchface's color, else its fallback color,
        // else the standard color.
        final int color;
        // A fully transparent 0x00000000 counts as unset: primary 0 with secondary 0xFF336699
        // gives 0xFF336699, and both 0 gives the standard_700 resource color.
        if (watchface.getPrimaryColor() != 0x00000000) {
            color = watchface.getPrimaryColor();
        } else if (watchface.getSecondaryColor() != 0x00000000) {
            color = watchface.getSecondaryColor();
        } else {
            color = this.getContext().getResources().getColor(R.color.standard_700);
        }

        // Apply the color to the main layout of the list item.
        final LinearLayout mainLayout = (LinearLayout) v.findViewById(R.id.mainLayout);

        if (mainLayout != null) {
            mainLayout.setBackgroundColor(color);
        }

        // The title bar uses the same color, slightly darkened through its HSL lightness.
        final RelativeLayout titleLayout = (RelativeLayout) v.findViewById(R.id.titleLayout);

        if (titleLayout != null) {
            // colorToHSL fills hue, saturation and lightness, so index 2 is lightness despite the
            // array name; a lightness of 0.05 becomes max(0, -0.05) = 0.
            final float[] hsv = new float[3];
            // Convert the color integer to HSL.
            ColorUtils.colorToHSL(color, hsv);

            // Lower the lightness by 0.1, clamped at 0.
            hsv[2] = (float) Math.max(0.0, hsv[2] - 0.1);

            if (colorTitles) {
                titleLayout.setBackgroundColor(ColorUtils.HSLToColor(hsv));
            }
        }

        // If the watchface color is light, the title and menu button turn black for contrast.
        final TextView title = (TextView) v.findViewById(R.id.watchface_title);

        // Looked up before the title so its icon follows the same contrast choice; the icon is
        // changed only when a title view exists.
        ImageView showButton = (ImageView) v.findViewById(R.id.three_dot_menu);

        // Luminance runs from 0 to 1; above 0.8, as with white at 1.0, the title text and menu
        // icon turn black, otherwise white.
        if (title != null) {
            title.setText(watchface.getDisplayTitle());

            // Select a contrasting text color based on the luminance of the color.
            if (ColorUtils.calculateLuminance(color) > 0.8) {
                if (colorTitles) {
                    title.setTextColor(this.getContext().getResources().getColor(R.color.black));
                }
                if (showButton != null) {
                    showButton.setImageResource(R.drawable.three_dot_button_black);
                }
            } else {
                if (colorTitles) {
                    title.setTextColor(this.getContext().getResources().getColor(R.color.white));
                }
                if (showButton != null) {
                    showButton.setImageResource(R.drawable.three_dot_button_white);
                }
            }
        }

        if (showButton != null) {
            // MANAGE rows get the remove and export menu; VIEW and DRAFT rows get
            // ViewMenuClickListener. A new listener is attached on every bind, replacing the one a
            // recycled view held.
            if (mode == WatchfaceListMode.VIEW) {
                showButton.setOnClickListener(new ViewMenuClickListener(this, watchface));
            } else if (mode == WatchfaceListMode.MANAGE) {
                showButton.setOnClickListener(new WatchfaceMenuClickListener(this, watchface));
            } else if (mode == WatchfaceListMode.DRAFT) {
                showButton.setOnClickListener(new ViewMenuClickListener(this, watchface));
            }
        }

        // Configure the price tags for this watchface.
        final FrameLayout freetag = (FrameLayout) v.findViewById(R.id.watchface_pricetag_free);
        final FrameLayout premiumtag = (FrameLayout) v.findViewById(R.id.watchface_pricetag_premium);
        // Returns whether the premium tag is the visible one, which picks the tag that the lock
        // styling below restyles.
        final boolean premiumPriceTagDisplayed = this.bindPriceTag(ownedWatchface, v, watchface, freetag, premiumtag);

        // Views for the preview art, the lock flag and the branding overlay.
        final SquareImageView imageView = (SquareImageView) v.findViewById(R.id.watchface_art);

        final FlagView flagView = (FlagView) v.findViewById(R.id.flag);
        final ImageView brandingOverlay = (ImageView) v.findViewById(R.id.branding_overlay);

        // Keyed watchfaces default to LOCKED unless LockManager already caches a state for the id;
        // a null cached state skips all lock styling.
        if (watchface.hasSecretKey()) {
            LockState hasOpened = LockState.LOCKED;
            if (LockManager.getInstance(getContext()).hasCachedLockState(watchface.getId())) {
                hasOpened = LockManager.getInstance(getContext()).getLockState(watchface.getId(), false);
            }

            if (hasOpened != null) {
                if (brandingOverlay != null) {
                    loadLockPreview(watchface, brandingOverlay, hasOpened);
                }

                // An unopened state turns the title bar green even when colorTitles is off.
                if (hasOpened == LockState.UNOPENED) {
                    if (titleLayout != null) {
                        titleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bright_unlocked_state_green));
                    }
                }

                if (flagView != null) {
                    // Lock styling goes to the tag bindPriceTag showed: premium for an owned
                    // watchface, otherwise premium only when a Play price id exists and the free
                    // tag view and context are present. It needs the flag, tag, preview view and
                    // tag text all present.
                    if (premiumPriceTagDisplayed) {
                        if (premiumtag != null && imageView != null) {
                            TextView premiumText = (TextView) v.findViewById(R.id.watchface_pricetag_text_premium);
                            if (premiumText != null) {
                                applyUnlockState(hasOpened, premiumtag, premiumText, flagView);
                            }
                        }
                    } else {
                        if (freetag != null && imageView != null) {
                            TextView freeText = (TextView) v.findViewById(R.id.watchface_pricetag_text_free);
                            if (freeText != null) {
                                applyUnlockState(hasOpened, freetag, freeText, flagView);
                            }
                        }
                    }
                }
            }
        } else {
            if (flagView != null) {
                flagView.setVisibility(View.GONE);
            }
            if (brandingOverlay != null) {
                brandingOverlay.setVisibility(View.GONE);
            }

            // Rows without a key stop animating, so a recycled row that was locked does not pass
            // its flag state on.
            flagAnimating = false;
            this.bindPriceTag(ownedWatchface, v, watchface, freetag, premiumtag);
        }

        // Called on the class rather than on a row, so it is set just before each loadPreview
        // call.
        WatchfacePreviewLoader.setTransformEnabled(flagAnimating);

        // Load the preview art; in draft mode drafts use their own overload.
        if (mode == WatchfaceListMode.DRAFT && watchface instanceof ParseWatchface) {
            final ParseWatchface draft = (ParseWatchface) watchface;
            WatchfacePreviewLoader.loadPreview(getContext(), draft, imageView);
        } else {
            WatchfacePreviewLoader.loadPreview(getContext(), watchface, imageView);
        }

        return v;
    }

    /**
     * An owned watchface always reports the premium tag as shown; the free tag is hidden and the
     * owned label applied only when the free tag view exists.
     */
    private boolean bindPriceTag(boolean ownedWatchface, View v, Watchface2 watchface, FrameLayout freetag, FrameLayout premiumtag) {
        // If the user owns the item, the free tag is hidden and the premium tag shows "owned".
        final String priceId = watchface.getGooglePlayId();
        final boolean premiumPriceTagDisplayed;
        if (ownedWatchface) {
            if (freetag != null) {
                freetag.setVisibility(View.GONE);
                this.showOwnedTag(premiumtag);
            }
            premiumPriceTagDisplayed = true;
        } else {
            premiumPriceTagDisplayed = bindPriceTagText(v, freetag, premiumtag, priceId);
        }

        return premiumPriceTagDisplayed;
    }

    /**
     * Returns false whenever the free tag or the context is missing, leaving both tags untouched;
     * otherwise a non-empty price id shows the premium tag and any other id shows FREE.
     */
    private boolean bindPriceTagText(View v, FrameLayout freetag, FrameLayout premiumtag, String priceId) {
        boolean premiumPriceTagDisplayed;
        if (freetag != null) {
            final Context context = this.getContext();

            if (context != null) {
                if (priceId != null && !priceId.isEmpty()) {
                    // Prices come from PriceCache by Play id; a cached "0.00" shows PREMIUM
                    // instead of a price.
                    final String price = PriceCache.getInstance(this.getContext()).getPrice(priceId);

                    premiumtag.setVisibility(View.VISIBLE);
                    premiumtag.setBackground(ContextCompat.getDrawable(context, R.drawable.pricetag_background_premium));
                    freetag.setVisibility(View.GONE);

                    TextView pricetag = (TextView) v.findViewById(R.id.watchface_pricetag_text_premium);

                    pricetag.setTextColor(ContextCompat.getColor(context, R.color.white));
                    if (price.equals("0.00")) {
                        pricetag.setText("PREMIUM");
                    } else {
                        pricetag.setText(price);
                    }
                    premiumPriceTagDisplayed = true;
                } else {
                    // The premium tag is hidden here so a recycled row does not show both tags.
                    freetag.setBackground(ContextCompat.getDrawable(context, R.drawable.pricetag_background_free));
                    premiumtag.setVisibility(View.GONE);
                    freetag.setVisibility(View.VISIBLE);

                    TextView freetagtxt = (TextView) v.findViewById(R.id.watchface_pricetag_text_free);
                    freetagtxt.setText("FREE");
                    freetagtxt.setTextColor(ContextCompat.getColor(context, R.color.individual_free_tag_background));
                    premiumPriceTagDisplayed = false;
                }
            } else {
                premiumPriceTagDisplayed = false;
            }
        } else {
            premiumPriceTagDisplayed = false;
        }
        return premiumPriceTagDisplayed;
    }

    /**
     * Restyles only the premium tag's background and text; its visibility stays as the layout or
     * an earlier bind left it.
     */
    private void showOwnedTag(FrameLayout premiumtag) {
        if (premiumtag != null) {
            TextView pricetag = (TextView) premiumtag.findViewById(R.id.watchface_pricetag_text_premium);
            premiumtag.setBackground(ContextCompat.getDrawable(
                    getContext(),
                    R.drawable.pricetag_background_owned
            ));
            pricetag.setText("OWNED");
            pricetag.setTextColor(ContextCompat.getColor(
                    getContext(),
                    R.color.pricetag_premium
            ));
        }
    }

    private void loadLockPreview(Watchface2 watchface, ImageView brandingOverlay, LockState hasOpened) {
        brandingOverlay.setVisibility(View.VISIBLE);

        // The overlay is made visible for every state, but an image is loaded only for LOCKED or
        // UNOPENED when the key has a non-empty image URL; UNLOCKED keeps whatever the overlay
        // already shows.
        if (hasOpened == LockState.LOCKED || hasOpened == LockState.UNOPENED) {
            final LockKey key = LockManager.getInstance(getContext()).getKeyForWatchface(watchface.getId());
            if (key != null && key.getImageUrl() != null && !key.getImageUrl().isEmpty()) {
                Picasso.with(getContext())
                        .load(key.getImageUrl())
                        .into(brandingOverlay);
            }
        }
    }

    /**
     * Sets tag, text, flag and flagAnimating together per state; UNLOCKED hides the flag and
     * clears animation, while LOCKED and UNOPENED show the flag and set it.
     */
    private void applyUnlockState(LockState unlockState, FrameLayout tag, TextView tagText, FlagView flag) {
        switch (unlockState) {
            case LOCKED:
                // Alpha 76 on the 0 to 255 scale gives the tag background about 30 percent
                // opacity.
                this.styleTag(tag, tagText, ContextCompat.getColor(getContext(), R.color.bright_locked_state_red), R.drawable.pricetag_background_locked, 76);
                tagText.setText(R.string.locked);

                flag.setFlagColor(ContextCompat.getColor(getContext(), R.color.bright_locked_state_red));
                flag.setVisibility(View.VISIBLE);

                flag.setFlagIcon(R.drawable.flag_locked);
                flagAnimating = true;
                break;

            case UNLOCKED:
                this.styleTag(tag, tagText, ContextCompat.getColor(getContext(), R.color.bright_unlocked_text_green), R.drawable.pricetag_background_unlocked, 76);
                tagText.setText(R.string.unlocked);
                flagAnimating = false;

                flag.setVisibility(View.GONE);
                break;

            case UNOPENED:
                this.styleTag(tag, tagText, ContextCompat.getColor(getContext(), R.color.bright_unlocked_text_green), R.drawable.pricetag_background_unlocked, 76);
                tagText.setText(R.string.unlocked);
                flagAnimating = true;

                flag.setFlagColor(ContextCompat.getColor(getContext(), R.color.bright_unlocked_state_green));
                flag.setVisibility(View.VISIBLE);

                flag.setFlagIcon(R.drawable.flag_unlockedneedaction);
                // Only the unopened flag is told to animate here.
                flag.setAnimating(true);
                break;

            default:
                break;
        }
    }

    private void styleTag(FrameLayout tag, TextView tagText, int color, int backgroundRes, int alpha) {
        if (tag != null && tagText != null) {
            tag.setBackground(ContextCompat.getDrawable(
                    getContext(),
                    backgroundRes
            ));
            // Alpha applies to the drawable just set, so it must follow setBackground.
            tag.getBackground().setAlpha(alpha);
            tagText.setTextColor(color);
        }
    }
}
