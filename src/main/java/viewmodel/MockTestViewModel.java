/*
 * State of one running mock test, kept across recreation of MockTestActivity and its page
 * fragments: the question row ids in page order, the answers keyed by row id, the page last shown,
 * the time left, whether the countdown runs, and a page whose answer still has to be shown. The
 * values live in the SavedStateHandle, so they also survive the process being recreated.
 */
package viewmodel;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MockTestViewModel extends ViewModel {

    private static final String QUESTION_IDS = "question_ids";
    private static final String ANSWERS = "answers";
    private static final String CURRENT_PAGE = "current_page";
    private static final String REMAINING_TIME = "remaining_time";
    private static final String TIMER_RUNNING = "timer_running";
    private static final String SHOW_ANSWER_PAGE = "show_answer_page";

    private final SavedStateHandle state;

    public MockTestViewModel(SavedStateHandle state) {
        this.state = state;
    }

    public boolean hasQuestionIds() {
        ArrayList<Integer> ids = state.get(QUESTION_IDS);
        return ids != null && !ids.isEmpty();
    }

    public List<Integer> getQuestionIds() {
        ArrayList<Integer> ids = state.get(QUESTION_IDS);
        return ids != null ? ids : new ArrayList<Integer>();
    }

    public void setQuestionIds(List<Integer> ids) {
        state.set(QUESTION_IDS, new ArrayList<>(ids));
    }

    public int getQuestionCount() {
        return getQuestionIds().size();
    }

    /** The row id shown on a page, or null when the page is outside the test. */
    public Integer getQuestionId(int page) {
        List<Integer> ids = getQuestionIds();
        return page >= 0 && page < ids.size() ? ids.get(page) : null;
    }

    public void saveAnswer(int questionId, String answer) {
        HashMap<Integer, String> answers = state.get(ANSWERS);
        answers = answers != null ? new HashMap<>(answers) : new HashMap<Integer, String>();
        answers.put(questionId, answer);
        state.set(ANSWERS, answers);
    }

    /** The answer chosen for a question, "" while it is unanswered. */
    public String getAnswer(int questionId) {
        HashMap<Integer, String> answers = state.get(ANSWERS);
        String answer = answers != null ? answers.get(questionId) : null;
        return answer != null ? answer : "";
    }

    public int getSavedPage() {
        Integer page = state.get(CURRENT_PAGE);
        return page != null ? page : 0;
    }

    public void setCurrentPage(int page) {
        state.set(CURRENT_PAGE, page);
    }

    public long getRemainingTime() {
        Long time = state.get(REMAINING_TIME);
        return time != null ? time : 0L;
    }

    public void setRemainingTime(long millis) {
        state.set(REMAINING_TIME, millis);
    }

    public boolean isTimerRunning() {
        Boolean running = state.get(TIMER_RUNNING);
        return running != null && running;
    }

    public void setTimerRunning(boolean running) {
        state.set(TIMER_RUNNING, running);
    }

    public Integer getPendingShowAnswerPage() {
        return state.get(SHOW_ANSWER_PAGE);
    }

    public void setPendingShowAnswerPage(int page) {
        state.set(SHOW_ANSWER_PAGE, page);
    }

    public void clearPendingShowAnswer() {
        state.remove(SHOW_ANSWER_PAGE);
    }
}
