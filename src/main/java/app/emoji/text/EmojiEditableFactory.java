package app.emoji.text;

import android.annotation.SuppressLint;
import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

/**
 * A {@link Editable.Factory} that wraps new text in {@link SpannableBuilder}, passing the platform's
 * DynamicLayout change watcher class when it could be loaded.
 */
public final class EmojiEditableFactory extends Editable.Factory {

    public static final Object LOCK = new Object();
    public static volatile EmojiEditableFactory instance;
    public static Class<?> changeWatcherClass;

    @SuppressLint("PrivateApi")
    public EmojiEditableFactory() {
        try {
            // Loaded with initialize=false so no static initializer runs. Any failure, including a
            // missing or restricted hidden class, only leaves the field null.
            changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher",
                    false, EmojiEditableFactory.class.getClassLoader());
        } catch (Throwable ignored) {
            // changeWatcherClass stays null and the default editable is used
        }
    }

    @Override
    public Editable newEditable(CharSequence source) {
        // The field is static and reassigned by every constructor. While it is null, the plain
        // platform editable is returned.
        if (changeWatcherClass != null) {
            return SpannableBuilder.create(changeWatcherClass, source);
        }
        return super.newEditable(source);
    }
}
