/*
 * Records the answer chosen on one pager position in the activity's view model, keyed by the row
 * id saved for that position. It then posts a NextPageTask after 800 ms, which moves on or reveals
 * the last answer.
 */
package net.cymero.driverlicense.acts;

import app.fragment.MessageListener;

import android.util.Log;

class AnswerSelectListener extends MessageListener {
        final MockTestActivity activity;
        final int position;
        final int pageCount;

    @Override
    public void onMessage(String message) {
        // Recording errors are swallowed and a missing row id records nothing; the page advance is
        // scheduled either way.
        try {
            Integer questionId = null;
            if (activity.viewModel != null) {
                questionId = activity.viewModel.getQuestionId(position);
            }
            if (questionId != null) {
                activity.viewModel.saveAnswer(questionId, message);
                Log.d("AnswerDebug", "SelectAnswerListener 設定答案: " + message + ", 問題ID: " + questionId);
            }
        } catch (Exception ignored) {}
        new android.os.Handler().postDelayed(
                new NextPageTask(this),
                800
        );
    }

    AnswerSelectListener(MockTestActivity activity, int position, int pageCount) {
        this.activity = activity;
        this.position = position;
        this.pageCount = pageCount;
    }
}
