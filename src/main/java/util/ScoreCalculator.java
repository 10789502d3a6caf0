/*
 * Mock exam scoring rules. Scooter exams and the new car exam have 50 questions at 2 points
 * each; the old car exam has 40 at 2.5 points. mock_info keeps an int score, so an old car score
 * such as 92.5 comes back as 92 and calculate adds the half point again.
 */
package util;

import android.content.Context;

public final class ScoreCalculator {

    private ScoreCalculator() {
    }

    private static boolean isOldCarExam(Context context) {
        return !AppPrefs.isScooterMode(context) && !AppPrefs.isNewCarExam(context);
    }

    public static double getScorePerQuestion(Context context, boolean isScooter) {
        return !isScooter && !AppPrefs.isNewCarExam(context) ? 2.5 : 2.0;
    }

    public static String getCarMockTypeCode(Context context) {
        return AppPrefs.isNewCarExam(context) ? "new_car_mock" : "car_mock";
    }

    public static int getQuestionCount(Context context) {
        return isOldCarExam(context) ? 40 : 50;
    }

    public static double calculate(Context context, double storedScore) {
        if (isOldCarExam(context) && storedScore % 2.5 != 0) {
            return storedScore + 0.5;
        }
        return storedScore;
    }
}
