/*
 * Turns a list of resolved message fragments into one styled SpannableStringBuilder, with a few
 * small helpers for coloured text and inline drawables. Each image-like fragment becomes an image
 * span over a "1" character, followed by a space carrying a shared 4dp transparent placeholder
 * span that separates it from the next item. prepareImageFragments saves image fragments into a
 * local pics cache and rewrites them to the local path, which suits buildSpannable because it
 * decodes non-plate images with BitmapFactory.decodeFile. Decoded bitmaps are held softly in
 * bitmapCache and GIF drawables strongly in drawableCache; both maps are static and shared by all
 * calls.
 */
package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.alsania.image.ResourceLoader;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.chat.ChatLoader;
import com.alsania.utils.spans.CachedDrawableSpan;
import com.alsania.utils.spans.CallbackGifDrawable;
import com.alsania.utils.spans.CenteredImageSpan;
import com.alsania.utils.spans.LinkSpan;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageSpanHelper {
    /**
     * Created lazily by getPlaceholderSpan and reused for every gap in every built string.
     */
    private static ImageSpan placeholderSpan;
    private static final String picsCacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "pics";
    /**
     * GIF drawables keyed by fragment value; entries are never removed in this class.
     */
    private static Map<String, Drawable> drawableCache = new HashMap<>();
    /**
     * Decoded bitmaps keyed by file path and held softly, so the runtime may clear them under
     * memory pressure; decodeBitmap stops adding once there are 30 entries.
     */
    private static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    /**
     * Returns null both when the path was never cached and when its soft reference has been
     * cleared.
     */
    public static Bitmap getCachedBitmap(String value) {
        SoftReference<Bitmap> ref = bitmapCache.get(value);
        return ref == null ? null : ref.get();
    }

    /**
     * Example: text1 "Hi" and text2 "Bob" give "HiBob" with color1 on [0,2) and color2 on [2,5).
     */
    public static SpannableString createTwoColorText(String text1, int color1, String text2, int color2) {
        int end = text1.length();
        int end2 = end + text2.length();
        SpannableString sp = new SpannableString(text1 + text2);
        sp.setSpan(new ForegroundColorSpan(color1), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(color2), end, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * width and height are in dp and converted to pixels for the bounds, which are changed on the
     * given drawable itself; a single "1" is appended as the character the CachedDrawableSpan
     * replaces.
     */
    public static SpannableStringBuilder appendDrawable(SpannableStringBuilder builder, Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, DensityUtils.dp2px(width), DensityUtils.dp2px(height));
        CachedDrawableSpan span = new CachedDrawableSpan(drawable);
        builder.append("1");
        builder.setSpan(span, builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * textColor is a colour resource id resolved through the application context, not a colour
     * value; the size argument goes through dp2px and is applied as an absolute pixel size, and
     * both spans cover only the appended text.
     */
    public static SpannableStringBuilder appendColoredText(SpannableStringBuilder builder, String text, int textColor, int textSizeSp) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ShowSelfApp.getAppContext().getResources().getColor(textColor));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(textSizeSp));

        builder.append(text);
        builder.setSpan(colorSpan, builder.length() - text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, builder.length() - text.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Same as the five-argument form with scale 1.
     */
    public static synchronized SpannableStringBuilder buildSpannable(List<ResolvedMessage.Fragment> fragments, Context context, JSONObject plateMessage, boolean isMessage) {
        return buildSpannable(fragments, context, plateMessage, isMessage, 1);
    }

    /**
     * Fragments with an empty value are skipped. Fragments of type Image are handled first, by
     * file suffix and style name; other fragments are chosen by style name armyStyle or
     * luckyNumberStyle, then by the literal value systeminfo_flag, and otherwise appended as
     * styled text. scale multiplies the dp sizes and the font size, and the result is truncated,
     * so the default 33x14 image at scale 1.5 becomes 49x21 dp. Being static synchronized, two
     * calls never run at the same time.
     */
    public static synchronized SpannableStringBuilder buildSpannable(List<ResolvedMessage.Fragment> fragments, Context context, JSONObject plateMessage, boolean isMessage, float scale) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        for (int i = 0; i < fragments.size(); i++) {
            ResolvedMessage.Fragment fragment = fragments.get(i);
            HashMap<String, Object> style = (HashMap<String, Object>) fragment.getStyle();
            ImageSpanDrawable imageSpan;
            CenteredImageSpan centeredImageSpan;
            String value = (String) fragment.getValue();
            if (!TextUtils.isEmpty(value)) {
                String type = MapUtils.getString(style, "name");
                if ("Image".equals(fragment.getType().name())) {
                    int width = MapUtils.getInt(style, "width", 33);
                    int height = MapUtils.getInt(style, "height", 14);
                    width = (int) (width * scale);
                    height = (int) (height * scale);
                    // A GIF drawable is reused from drawableCache for the same value, so every
                    // span showing it shares one instance whose bounds are reset here on each use;
                    // any exception drops this fragment without appending anything.
                    if (value.endsWith(".gif")) {
                        try {
                            Drawable gifDrawable;
                            if (drawableCache.containsKey(value)) {
                                gifDrawable = drawableCache.get(value);
                            } else {
                                gifDrawable = new CallbackGifDrawable(value);
                                drawableCache.put(value, gifDrawable);
                            }
                            gifDrawable.setBounds(0, 0, DensityUtils.dp2px(width), DensityUtils.dp2px(height));
                            centeredImageSpan = new CenteredImageSpan(gifDrawable);
                            // For a builder of length n before the append, the image covers index
                            // n and the placeholder covers n+1; from an empty builder that is
                            // image [0,1) and placeholder [1,2).
                            builder.append("1 ");
                            builder.setSpan(centeredImageSpan, builder.length() - 1 - 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(getPlaceholderSpan(), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        continue;
                    } else {
                        Bitmap bitmap = null;
                        // Style names starting with plateStyle render the value as text on a plate
                        // image from the fragment URL, in fontColor, or by default #666666 for
                        // messages and #ffffff otherwise.
                        if (type.startsWith("plateStyle")) {
                            String url = (String) fragment.getUrl();
                            String defaultColor = isMessage ? "#666666" : "#ffffff";
                            String c = MapUtils.getString(style, "fontColor", defaultColor);
                            if (!TextUtils.isEmpty(value)) {
                                bitmap = Utils.createPlateBitmap(url, value, width, height, ColorUtils.parseColor(c));
                            }
                        } else {
                            // Other images treat the value as a file path, taken from the soft
                            // cache first and otherwise decoded from disk; a failed decode appends
                            // nothing.
                            bitmap = getCachedBitmap(value);
                            if (bitmap == null) {
                                bitmap = decodeBitmap(value);
                            }
                        }
                        if (bitmap != null) {
                            // The bitmap is scaled to the dp size converted with the given context
                            // before it is wrapped.
                            imageSpan = new ImageSpanDrawable(context, BitmapScaler2.scaleBitmap(bitmap, DensityUtils.dp2px(context, width), DensityUtils.dp2px(context, height)));
                            builder.append("1 ");
                            builder.setSpan(imageSpan, builder.length() - 1 - 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(getPlaceholderSpan(), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                } else if ("armyStyle".equals(type)) {
                    try {
                        int height = MapUtils.getInt(style, "height", 14);
                        height = (int) (height * scale);
                        // The value is a JSON object whose armyName, badgUrl, armyTitleUrl and
                        // armyLevel feed the badge bitmap; missing fields default to an empty
                        // string or zero, and malformed JSON appends nothing.
                        JSONObject data = new JSONObject(value);
                        String armyNumber = data.optString("armyName");
                        String armyRankUrl = data.optString("badgUrl");
                        String armyMedal = data.optString("armyTitleUrl");
                        int armyLevel = data.optInt("armyLevel");
                        Bitmap armyBitmap = Utils.createArmyBitmap(context, armyNumber, armyRankUrl, armyMedal, armyLevel, height);
                        if (armyBitmap != null) {
                            imageSpan = new ImageSpanDrawable(context, armyBitmap);
                            builder.append("1 ");
                            builder.setSpan(imageSpan, builder.length() - 1 - 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            builder.setSpan(getPlaceholderSpan(), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else if ("luckyNumberStyle".equals(type)) {
                    // The value is parsed as an integer and values of zero or below add nothing;
                    // the text bitmap uses fontColor, by default #ff4433.
                    if (Integer.parseInt(value) <= 0) {
                        continue;
                    }
                    String defaultClor = "#ff4433";
                    String c = MapUtils.getString(style, "fontColor", defaultClor);
                    int height = MapUtils.getInt(style, "height", 14);
                    height = (int) (height * scale);
                    Bitmap luckyBitmap = Utils.createTextBitmap(value, height, c);
                    if (luckyBitmap == null) {
                        continue;
                    }
                    imageSpan = new ImageSpanDrawable(context, luckyBitmap);
                    builder.append("1 ");
                    builder.setSpan(imageSpan, builder.length() - 1 - 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(getPlaceholderSpan(), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                } else if (value.equals("systeminfo_flag")) {
                    Bitmap qtBitmap = Utils.getSystemInfoBitmap();
                    if (qtBitmap == null) {
                        continue;
                    }
                    imageSpan = new ImageSpanDrawable(context, qtBitmap);
                    builder.append("1 ");
                    builder.setSpan(imageSpan, builder.length() - 1 - 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    //占位符
                    builder.setSpan(getPlaceholderSpan(), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Plain text defaults to #666666 for messages and #ffffff otherwise, at 14
                    // times scale; AbsoluteSizeSpan gets dip=true, so that size is in dp.
                    String defaultClor = isMessage ? "#666666" : "#ffffff";
                    String c = MapUtils.getString(style, "fontColor", defaultClor);
                    int fontSize = MapUtils.getInt(style, "fontSize", 14);
                    fontSize = (int) (fontSize * scale);
                    // Text that ChatLoader accepts is appended and styled by ChatLoader, which
                    // also skips the link and trailing-gap handling below.
                    if (ChatLoader.canHandle(value)) {
                        ChatLoader.appendStyledText(value, builder, c, fontSize);
                    } else {
                        builder.append(value);
                        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(ColorUtils.parseColor(c));
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(fontSize, true);
                        builder.setSpan(foregroundSpan, builder.length() - value.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(sizeSpan, builder.length() - value.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Url fragments with a non-empty URL also get a LinkSpan over the same
                        // range.
                        if ("Url".equals(fragment.getType().name())) {
                            String url = (String) fragment.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                LinkSpan linkSpan = new LinkSpan(context, url);
                                builder.setSpan(linkSpan, builder.length() - value.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                        //占位符
                        if (fragments.size() > i + 1 && "Image".equals(fragments.get(i + 1).getType().name())) {
                            // A gap span is added only when the next fragment is of type Image, so
                            // text runs straight into following text or into fragments of other
                            // types.
                            builder.append(" ");
                            builder.setSpan(getPlaceholderSpan(), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }//end for
        return builder;
    }

    /**
     * A blank ALPHA_8 bitmap 4dp wide and 1 pixel high, so the span only adds horizontal space.
     */
    private static synchronized ImageSpan getPlaceholderSpan() {
        if (placeholderSpan == null) {
            Bitmap bitmap = Bitmap.createBitmap(DensityUtils.dp2px(4.0F), 1, Bitmap.Config.ALPHA_8);
            placeholderSpan = new ImageSpan(bitmap);
        }
        return placeholderSpan;
    }

    /**
     * Opens each Image fragment whose cache file is missing through ResourceLoader.openStream and
     * saves it. plateStyle fragments cache their URL and receive the local path through setUrl;
     * others cache their value and receive it through setValue. The cache name is toFileName of
     * the source plus .gif or .png, chosen by the source suffix. The fragment is pointed at the
     * cache path even when no stream was returned.
     */
    public static void prepareImageFragments(List<ResolvedMessage.Fragment> fragments) {
        for (int i = 0; i < fragments.size(); i++) {
            ResolvedMessage.Fragment fragment = fragments.get(i);
            if ("Image".equals(fragment.getType().name())) {
                HashMap<String, Object> style = (HashMap<String, Object>) fragment.getStyle();
                String type = MapUtils.getString(style, "name");
                String value;
                if (type.startsWith("plateStyle")) {
                    value = (String) fragment.getUrl();
                } else {
                    value = (String) fragments.get(i).getValue();
                }
                if (!TextUtils.isEmpty(value)) {
                    String suffix = ".png";
                    if (!TextUtils.isEmpty(value) && value.endsWith(".gif")) {
                        suffix = ".gif";
                    }
                    String md5 = FileNameHelper.toFileName(value);
                    File cacheDir = new File(picsCacheDir);
                    if (!cacheDir.isDirectory()) {
                        cacheDir.mkdir();
                    }
                    File cacheFile = new File(picsCacheDir + File.separator + md5 + suffix);
                    if (!cacheFile.exists()) {
                        InputStream stream = ResourceLoader.openStream(value, 5);
                        if (stream != null) {
                            FileStreamUtils.saveToFile(stream, cacheFile);
                        }
                    }

                    if (type.startsWith("plateStyle")) {
                        fragment.setUrl(cacheFile.getPath());
                    } else {
                        fragment.setValue(cacheFile.getPath());
                    }
                }

            }
        }
    }

    /**
     * RGB_565 uses two bytes per pixel and drops alpha, half of what ARGB_8888 needs. The result
     * is cached only while fewer than 30 paths are held; a failed decode returns null and, under
     * that limit, is stored as an empty reference, so later lookups decode again.
     */
    public static Bitmap decodeBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap temp = BitmapFactory.decodeFile(path, options);
        if (bitmapCache.size() < 30) {
            SoftReference<Bitmap> ref = new SoftReference<>(temp);
            bitmapCache.put(path, ref);
        }
        return temp;
    }
}
