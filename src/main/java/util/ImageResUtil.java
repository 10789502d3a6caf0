/*
 * Finds the drawable of a question image by its file name: the name up to its first dot is the
 * drawable's resource name. 0 means the app has no such image.
 */
package util;

import android.content.Context;

import net.cymero.driverlicense.entity.QuestionItem;

public final class ImageResUtil {

    private ImageResUtil() {
    }

    public static int getDrawableId(Context context, String fileName) {
        int dot = fileName.indexOf('.');
        String name = dot >= 0 ? fileName.substring(0, dot) : fileName;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The drawable of the image the question bank names for this question.
     */
    public static int getQuestionImageId(Context context, QuestionItem question) {
        return getDrawableId(context, question.getVideoName());
    }
}
