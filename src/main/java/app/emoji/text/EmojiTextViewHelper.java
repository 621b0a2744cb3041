package app.emoji.text;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;

/**
 * Helper class to attach {@link TextView} to emoji processing.
 */
public final class EmojiTextViewHelper {

    /**
     * Always a GatedHelper. HelperBase's own methods throw, so only subclasses are usable.
     */
    public final HelperBase helper;

    /**
     * Default constructor.
     *
     * @param textView TextView instance, cannot be {@code null}
     */
    public EmojiTextViewHelper(TextView textView) {
        if (textView == null) {
            // Failing here surfaces the null at construction instead of in a later allCaps or filter
            // call.
            throw new NullPointerException("textView cannot be null");
        }
        helper = new GatedHelper(textView);
    }

    /**
     * Base of the helper variants; the working methods are provided by subclasses.
     */
    public static class HelperBase {
        public void setAllCaps(final boolean allCaps) {
            // Throwing null raises NullPointerException, so calling the base directly always
            // fails.
            throw null;
        }
        public InputFilter[] applyFilters(final InputFilter[] filters) {
            throw null;
        }
        public void setEnabled(final boolean enabled) {
            throw null;
        }
    }

    /**
     * Delegates to {@link InternalHelper} only while EmojiCompat is configured; otherwise only
     * records the enabled flag in {@link #setEnabled(boolean)}.
     */
    public static final class GatedHelper extends HelperBase {

        public final InternalHelper internalHelper;

        public GatedHelper(TextView textView) {
            internalHelper = new InternalHelper(textView);
        }

        @Override
        public void setAllCaps(boolean allCaps) {
            // While EmojiCompat is not configured, allCaps changes do nothing.
            if (!EmojiCompat.isConfigured()) return;
            internalHelper.setAllCaps(allCaps);
        }

        @Override
        public InputFilter[] applyFilters(InputFilter[] filters) {
            // While EmojiCompat is not configured, the caller's array comes back as the same instance.
            if (!EmojiCompat.isConfigured()) return filters;
            return internalHelper.applyFilters(filters);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // With EmojiCompat not configured, only the flag is stored. No transformation or filter change happens
            // until setEnabled runs again once it is configured.
            if (!EmojiCompat.isConfigured()) {
                internalHelper.enabled = enabled;
            } else {
                internalHelper.setEnabled(enabled);
            }
        }
    }

    /**
     * Adds or removes the emoji input filter and transformation method on the view.
     */
    public static final class InternalHelper extends HelperBase {
        public final TextView textView;

        // Whether emoji processing is enabled for the view.
        public boolean enabled;

        public final EmojiInputFilter filter;

        public InternalHelper(TextView textView) {
            this.textView = textView;
            // Processing starts enabled.
            enabled = true;
            filter = new EmojiInputFilter(textView);
        }

        @Override
        public void setAllCaps(boolean allCaps) {
            // Only turning allCaps on rewraps the view's new transformation. Turning it off leaves it as it is.
            if (allCaps) {
                updateTransformation();
            }
        }

        @Override
        public InputFilter[] applyFilters(InputFilter[] filters) {
            if (enabled) {
                return addEmojiInputFilterIfMissing(filters);
            } else {
                return removeEmojiInputFilter(filters);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
            // The transformation is updated before the filters, and both use the new flag.
            updateTransformation();
            // make sure text goes through the appropriate behavior
            textView.setFilters(applyFilters(textView.getFilters()));
        }

        /**
         * Removes every EmojiInputFilter, including ones from other helpers, and keeps the rest in
         * order. Example: [A, E1, B, E2] becomes [A, B]. When none are present, the same array is
         * returned.
         */
        private InputFilter[] removeEmojiInputFilter(final InputFilter[] filters) {
            // if there is an EmojiInputFilter set already
            // then calculate the length and then remove it
            SparseArray positions = null;

            // find the position
            int filterCount = 0;
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof EmojiInputFilter) {
                    if (positions == null) {
                        positions = new SparseArray<>(1);
                    }
                    positions.put(i, filters[i]);
                    ++filterCount;
                }
            }

            if (positions != null) {
                // if there were EmojiInputFilters, remove them
                final InputFilter[] newArray = new InputFilter[filters.length - filterCount];
                for (int length = filters.length, i = 0, position = 0; i < length; i++) {
                    // A negative indexOfKey means position i held no EmojiInputFilter.
                    if (positions.indexOfKey(i) < 0) {
                        // if this position is not in the list, add to the new array
                        newArray[position++] = filters[i];
                    }
                }
                return newArray;
            } else {
                return filters;
            }
        }

        /**
         * Matches by identity against this helper's own filter, so another helper's
         * EmojiInputFilter does not count. Example: [A, B] becomes [A, B, filter]. When already
         * present, the same array is returned.
         */
        private InputFilter[] addEmojiInputFilterIfMissing(final InputFilter[] filters) {
            // if there is no EmojiInputFilter set, append the filter at the end
            boolean found = false;
            for (int i = 0, length = filters.length; i < length; i++) {
                if (filters[i] == filter) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                final InputFilter[] newArray = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newArray, 0, filters.length);
                newArray[filters.length] = filter;
                return newArray;
            } else {
                return filters;
            }
        }

        public void updateTransformation() {
            final TransformationMethod method = textView.getTransformationMethod();
            final TransformationMethod newMethod = enabled
                    ? wrapAndTransform(method)
                    : unwrapAndStopTransform(method);
            textView.setTransformationMethod(newMethod);
        }

        private TransformationMethod unwrapAndStopTransform(TransformationMethod method) {
            if (method instanceof EmojiTransformationMethod) {
                EmojiTransformationMethod internalMethod = (EmojiTransformationMethod) method;
                // The delegate may be null, in which case the view ends up with no transformation
                // method.
                return internalMethod.delegate;
            }

            return method;
        }

        private TransformationMethod wrapAndTransform(TransformationMethod method) {
            // Password transformations are never wrapped, so masked text is not emoji-processed.
            // An existing wrapper is not wrapped twice, and a null method gets a wrapper with a
            // null delegate.
            if (!(method instanceof EmojiTransformationMethod)
                    && !(method instanceof PasswordTransformationMethod)) {
                return new EmojiTransformationMethod(method);
            }

            return method;
        }
    }
}
