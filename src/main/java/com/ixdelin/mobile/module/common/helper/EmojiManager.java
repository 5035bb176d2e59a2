/*
 * Loads every image under the "emoji" asset folder into memory once, then draws bracketed codes
 * such as "[1f600]" as inline images in text fields and labels. getInstance builds the shared
 * singleton and loads the assets on its first call. The static helpers read that singleton's
 * bitmaps and context, so getInstance must have run before any of them. The display helpers scan
 * text with one regex and cover each match that has a bitmap with an ImageSpan. The variants that
 * take an image list also append a clickable "查看图片" link that opens ImageSlideViewerActivity2 with
 * those image URLs.
 */
package com.ixdelin.mobile.module.common.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.ImageSlideViewerActivity2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 管理Emoji的load， cache等
 */
public class EmojiManager {
    /**
     * Bitmaps keyed by bracketed name, e.g. "[1f600]"; every regex helper looks up its matches
     * here.
     */
    private HashMap<String, Bitmap> emojiBitmaps;
    /**
     * Maps each bracketed name to its name parsed as hexadecimal, e.g. "[1f600]" to 128512.
     */
    private HashMap<String, Integer> codePoints;
    /**
     * Bracketed names in the order AssetManager.list returned the files.
     */
    private ArrayList<String> emojiNames;
    /**
     * Context from the latest getInstance call; it is used to create every ImageSpan and to read
     * the highlight colour.
     */
    private Context context;
    private static EmojiManager instance;

    public static EmojiManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiManager();
        }
        // Runs on every call, but after the first setup loadEmojis only replaces the stored
        // context.
        instance.loadEmojis(context);

        return instance;
    }

    private void loadEmojis(Context context) {
        this.context = context;
        // The three collections are created before any file is read, so once they are set, a
        // failed or partial load is not retried.
        if (codePoints != null && emojiBitmaps != null && emojiNames != null) {
            return;
        }
        codePoints = new HashMap<>();
        emojiBitmaps = new HashMap<>();
        emojiNames = new ArrayList<>();
        StringBuffer sf = new StringBuffer();
        try {
            String[] files = context.getResources().getAssets().list("emoji");
            for (String fileName : files){
                // Drops the last four characters, such as ".png": "1f600.png" gives the name
                // "1f600" and the key "[1f600]".
                String name = fileName.substring(0, fileName.length() - 4);
                emojiNames.add("[" + name + "]");
                // the last asset is not parsed as a code point
                if(fileName !=files[files.length -1]){
                    // Integer.parseInt with radix 16 throws NumberFormatException on a non-hex
                    // name. The outer catch then ends the whole loop, and the files after it stay
                    // unloaded.
                    codePoints.put("[" + name + "]", Integer.parseInt(name, 16));
                }
                InputStream stream = null;
                try {
                    stream = context.getAssets().open("emoji/" + fileName);
                    // decodeStream returns null for a file that is not an image. A null entry
                    // makes the helpers leave that code as plain text.
                    emojiBitmaps.put("[" + name + "]",
                            BitmapFactory.decodeStream(stream));
                } catch (Exception e) {
                    ToastUtils.logDebug("read emoji file failed");
                } finally {
                    stream.close();
                }
            }
        } catch (Exception e) {
            ToastUtils.logDebug("read emoji file failed");
        }
    }

    public ArrayList<String> getEmojiNames() {
        return emojiNames;
    }

    public Bitmap getEmojiBitmap(String name) {
        return emojiBitmaps.get(name);
    }

    /**
     * Appends the code and, if a bitmap exists, puts an ImageSpan over exactly the appended range:
     * "hi" plus "[1f600]" gets a span from 2 to 9. Unknown names stay as typed text, and the caret
     * moves to the end.
     */
    public static void appendEmoji(EditText editText, String name) {
        String originText = editText.getText().toString();
        Editable text = editText.getText().append(name);
        Bitmap emoji = instance.getEmojiBitmap(name);
        if (emoji != null) {
            text.setSpan(new ImageSpan(instance.context, emoji), originText.length(),
                    originText.length() + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        editText.setText(text);
        editText.setSelection(text.length());
    }

    /**
     * Acts like backspace at the end of the text. When the last ImageSpan returned ends at the
     * final character, the whole emoji code is removed at once; otherwise one character is
     * removed. For "ab[1f600]" with its span at 2 to 9, the result is "ab". An empty field is left
     * alone.
     */
    public static void deleteEmoji(EditText editText) {
        if (TextUtils.isEmpty(editText.getText())) {
            return;
        }
        String textString = editText.getText().toString();
        Editable text = editText.getText();
        ImageSpan[] spans = text.getSpans(0, textString.length(), ImageSpan.class);
        if (spans != null && spans.length > 0) {
            if (text.getSpanEnd(spans[spans.length-1]) == textString.length()) {
                text.delete(text.getSpanStart(spans[spans.length-1]),textString.length());
            } else {
                text.delete(textString.length()-1, textString.length());
            }
        } else {
            text.delete(textString.length()-1, textString.length());
        }
        editText.setText(text);
        editText.setSelection(text.length());
    }

    public static void setEmojiText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setText("");
            return;
        }
        // Matches a bracket, four or five characters from 0-9 or a-z, and a closing bracket. Only
        // matches with a loaded bitmap get an ImageSpan; the rest display as written.
        Pattern p = Pattern.compile("\\[[0-9a-z]{4,5}\\]");
        Matcher m = p.matcher(text);
        SpannableString spanText = new SpannableString(text);
        while(m.find()){
            String code = m.group();
            int index = m.start();
            Bitmap emoji = instance.getEmojiBitmap(code);
            if (emoji != null) {
                spanText.setSpan(new ImageSpan(instance.context, emoji), index,
                        index + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(spanText);
    }

    /**
     * Uses the same emoji pass as setEmojiText, but on a SpannableStringBuilder so the link text
     * can be appended when images is non-empty.
     */
    public static void setEmojiTextWithImages(final TextView view, String text, final List<String> images) {
        if (TextUtils.isEmpty(text)) {
            view.setText("");
            return;
        }
        Pattern p = Pattern.compile("\\[[0-9a-z]{4,5}\\]");
        Matcher m = p.matcher(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        while(m.find()){
            String code = m.group();
            int index = m.start();
            Bitmap emoji = instance.getEmojiBitmap(code);
            if (emoji != null) {
                builder.setSpan(new ImageSpan(instance.context, emoji), index,
                        index + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (images != null && images.size() > 0) {
            ImageSpan imageSpan = new ImageSpan(instance.context, R.mipmap.ic_picture_link
                    , ImageSpan.ALIGN_BASELINE);
            // The link text is two spaces then four characters, six in all. After appending,
            // length - 5 is the second space, which the picture icon replaces; colour and click
            // cover the icon plus the four label characters. With a 10-character text the builder
            // reaches 16, the icon sits at 11 to 12 and the link at 11 to 16.
            String clickText = "  " + "查看图片";
            builder.append(clickText);
            int length = builder.length();
            builder.setSpan(imageSpan, length - 5, length - 4, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            ForegroundColorSpan _color = new ForegroundColorSpan(Color.parseColor("#45A2FF"));
            builder.setSpan(_color, length - 5, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The cast needs images to be an ArrayList at click time; any other List
                    // implementation throws ClassCastException here.
                    Intent intent = new Intent(view.getContext(), ImageSlideViewerActivity2.class);
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) images);
                    view.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            builder.setSpan(clickableSpan, length - 5, length,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan. The
        // transparent highlight hides the press background.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(instance.context.getResources().getColor(android.R.color.transparent));
        view.setText(builder);
    }

    /**
     * Same as setEmojiTextWithImages, but starts from a SpannableString, so spans the caller
     * already set are carried into the builder alongside the emoji spans.
     */
    public static void setSpannableEmojiText(final TextView view, SpannableString text
            , final List<String> images) {
        if (TextUtils.isEmpty(text)) {
            view.setText("");
            return;
        }
        Pattern p = Pattern.compile("\\[[0-9a-z]{4,5}\\]");
        Matcher m = p.matcher(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        while(m.find()){
            String code = m.group();
            int index = m.start();
            Bitmap emoji = instance.getEmojiBitmap(code);
            if (emoji != null) {
                builder.setSpan(new ImageSpan(instance.context, emoji), index,
                        index + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (images != null && images.size() > 0) {
            ImageSpan imageSpan = new ImageSpan(instance.context, R.mipmap.ic_picture_link
                    , ImageSpan.ALIGN_BASELINE);
            String clickText = "  " + "查看图片";
            builder.append(clickText);
            int length = builder.length();
            builder.setSpan(imageSpan, length - 5, length - 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan _color = new ForegroundColorSpan(Color.parseColor("#45A2FF"));
            builder.setSpan(_color, length - 5, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(view.getContext(), ImageSlideViewerActivity2.class);
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) images);
                    view.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            builder.setSpan(clickableSpan, length - 5, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(instance.context.getResources().getColor(android.R.color.transparent));
        view.setText(builder);
    }

    /**
     * Like setSpannableEmojiText, but draws every emoji at scaleFactor times its asset size.
     */
    public static void setScaledSpannableEmojiText(final TextView textView, SpannableString text
            , float scaleFactor, final List<String> images) {
        if (TextUtils.isEmpty(text)) {
            textView.setText("");
            return;
        }
        Pattern p = Pattern.compile("\\[[0-9a-z]{4,5}\\]");
        Matcher m = p.matcher(text);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        while(m.find()){
            String code = m.group();
            int index = m.start();
            Bitmap emoji = instance.getEmojiBitmap(code);
            // Each match gets its own scaled copy, made with filtering: a 32 by 32 emoji with
            // scaleFactor 2 becomes 64 by 64. A missing bitmap skips the copy and leaves the code
            // as text.
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            Bitmap scaledEmoji = emoji == null ? null : Bitmap.createBitmap(emoji, 0, 0, emoji.getWidth(), emoji.getHeight()
                    , matrix, true);
            if (scaledEmoji != null) {
                builder.setSpan(new ImageSpan(instance.context, scaledEmoji), index,
                        index + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (images != null && images.size() > 0) {
            ImageSpan imageSpan = new ImageSpan(instance.context, R.mipmap.ic_picture_link
                    , ImageSpan.ALIGN_BASELINE);
            String clickText = "  " + "查看图片";
            builder.append(clickText);
            int length = builder.length();
            builder.setSpan(imageSpan, length - 5, length - 4, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan _color = new ForegroundColorSpan(Color.parseColor("#45A2FF"));
            builder.setSpan(_color, length - 5, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(textView.getContext(), ImageSlideViewerActivity2.class);
                    intent.putStringArrayListExtra("pics", (ArrayList<String>) images);
                    textView.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };

            builder.setSpan(clickableSpan, length - 5, length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(instance.context.getResources().getColor(android.R.color.transparent));
        textView.setText(builder);
    }
}
