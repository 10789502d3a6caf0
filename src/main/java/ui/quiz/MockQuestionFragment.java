/*
 * Shows one question page of a mock test: newInstance packs page index, question type and question
 * item into arguments, onCreate unpacks them, and onCreateView picks a layout and wiring by type.
 * True/false types get two answers and multiple-choice types three; a tap stores the chosen hint
 * string as the item's title, reports it to this page's listener in
 * MockTestActivity.answerListeners and recolors the answers. Some types also load a drawable
 * image, and the open-answer view shows the answer or an interstitial ad depending on static flags
 * in MockTestActivity.
 */
package ui.quiz;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import imageloader.ImageLoader;

import toast.StyledToast;

import imagecache.CacheStrategy;

import app.core.DensityUtils;
import app.core.SettingsStore;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.acts.MockTestActivity;
import net.cymero.driverlicense.entity.MultiQuestionItem;

public class MockQuestionFragment extends Fragment {

    /**
     * Zero-based; shown to the user as pageIndex + 1 and used as the index into
     * MockTestActivity.answerListeners.
     */
    int pageIndex;
    TextView pageNumberView;
    TextView openAnswerView;
    TextView answer1View, answer2View, answer3View;
    TextView questionTextView, mcQuestion1View, mcQuestion2View, mcQuestion3View;
    ImageView questionImageView;
    Context context;
    /**
     * Stays 1 until onCreate reads the arguments; values outside 1 to 9 fall back to the
     * true/false law layout and get no answer wiring.
     */
    int questionType = 1;
    /**
     * The item's title is overwritten with the selected answer hint, and onCreateView reads it
     * back to restore the highlight.
     */
    MultiQuestionItem question;

    /**
     * Values go into the arguments Bundle rather than fields so they are restored when the system
     * recreates the fragment.
     */
    public static MockQuestionFragment newInstance(int page, int type, MultiQuestionItem question) {
        MockQuestionFragment fragment = new MockQuestionFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        args.putInt("type", type);
        args.putParcelable("item", question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached host activity used for strings, colors and settings; onCreate runs before
        // onCreateView, so it is set before any view work.
        context = getActivity();
        // Falls back to page 0 and type 1 when the keys are missing.
        pageIndex = getArguments().getInt("page", 0);
        questionType = getArguments().getInt("type", 1);
        question = getArguments().getParcelable("item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view;
        // Types 6 to 9 reuse the layouts of types 1 to 4 in order, and type 5 has its own scenario
        // layout.
        switch (questionType) {
            case 1:
            case 6:
                view = inflater.inflate(R.layout.fragment_test_tft_law, container, false);
                break;
            case 2:
            case 7:
                view = inflater.inflate(R.layout.fragment_test_mc_law, container, false);
                break;
            case 3:
            case 8:
                view = inflater.inflate(R.layout.fragment_test_tft_signal, container, false);
                break;
            case 4:
            case 9:
                view = inflater.inflate(R.layout.fragment_test_mc_signal, container, false);
                break;
            case 5:
                view = inflater.inflate(R.layout.fragment_test_mc_scenario, container, false);
                break;
            default:
                view = inflater.inflate(R.layout.fragment_test_tft_law, container, false);
                break;
        }

        // Must agree with the first switch: each case looks up answer views expected in the layout
        // chosen above, for example type 7 inflated the multiple-choice law layout and so reads
        // three option views.
        switch (questionType) {
            case 1:
            case 3:
            case 6:
            case 8:
                answer1View = (TextView) view.findViewById(R.id.answer_1_tv);
                answer2View = (TextView) view.findViewById(R.id.answer_2_tv);
                answer1View.setText(context.getString(R.string.true_answer_hint));
                answer2View.setText(context.getString(R.string.false_answer_hint));
                // Restores an earlier choice by comparing the stored title to the true and false
                // hint strings; a title matching neither leaves both answers in their layout
                // colors.
                if (question.getTitle().equals(context.getString(R.string.true_answer_hint))) {
                    highlightTrueFalseAnswer(true);
                } else if (question.getTitle().equals(context.getString(R.string.false_answer_hint))) {
                    highlightTrueFalseAnswer(false);
                }
                answer1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.setTitle(context.getString(R.string.true_answer_hint));
                        // get(pageIndex) requires the list to hold an entry for this page index
                        // before any answer is tapped.
                        MockTestActivity.answerListeners.get(pageIndex).onAnswerSelected(context.getString(R.string.true_answer_hint));
                        highlightTrueFalseAnswer(true);
                    }
                });
                answer2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.setTitle(context.getString(R.string.false_answer_hint));
                        MockTestActivity.answerListeners.get(pageIndex).onAnswerSelected(context.getString(R.string.false_answer_hint));
                        highlightTrueFalseAnswer(false);
                    }
                });
                break;
            case 2:
            case 4:
            case 5:
            case 7:
            case 9:
                mcQuestion1View = (TextView) view.findViewById(R.id.mc_question_1_tv);
                mcQuestion2View = (TextView) view.findViewById(R.id.mc_question_2_tv);
                mcQuestion3View = (TextView) view.findViewById(R.id.mc_question_3_tv);
                answer1View = (TextView) view.findViewById(R.id.answer_1_tv);
                answer2View = (TextView) view.findViewById(R.id.answer_2_tv);
                answer3View = (TextView) view.findViewById(R.id.answer_3_tv);
                mcQuestion1View.setText(question.getQuestion().getOption1());
                mcQuestion2View.setText(question.getQuestion().getOption2());
                mcQuestion3View.setText(question.getQuestion().getOption3());
                answer1View.setText(context.getString(R.string.answer_1_hint));
                answer2View.setText(context.getString(R.string.answer_2_hint));
                answer3View.setText(context.getString(R.string.answer_3_hint));
                // Repaints from the stored title; nothing changes when the title matches none of
                // the three hints.
                highlightSelectedAnswer(question.getTitle());
                answer1View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.setTitle(context.getString(R.string.answer_1_hint));
                        MockTestActivity.answerListeners.get(pageIndex).onAnswerSelected(context.getString(R.string.answer_1_hint));
                        highlightSelectedAnswer(question.getTitle());
                    }
                });

                answer2View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.setTitle(context.getString(R.string.answer_2_hint));
                        MockTestActivity.answerListeners.get(pageIndex).onAnswerSelected(context.getString(R.string.answer_2_hint));
                        highlightSelectedAnswer(question.getTitle());
                    }
                });

                answer3View.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        question.setTitle(context.getString(R.string.answer_3_hint));
                        MockTestActivity.answerListeners.get(pageIndex).onAnswerSelected(context.getString(R.string.answer_3_hint));
                        highlightSelectedAnswer(question.getTitle());
                    }
                });

                // With no question text (null, a single space or empty) the first option is
                // centered horizontally; the cast requires its parent to be a RelativeLayout.
                if (question.getQuestion().getQuestionText() == null || question.getQuestion().getQuestionText().equals(" ")
                        || question.getQuestion().getQuestionText().equals("")) {
                    RelativeLayout.LayoutParams mqParams =
                            (RelativeLayout.LayoutParams) mcQuestion1View.getLayoutParams();
                    mqParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    mcQuestion1View.setLayoutParams(mqParams);
                }
                break;
            default:
                break;
        }

        // Only the sign and scenario types carry an image; the law types skip the lookup of
        // question_iv.
        if (questionType == 3 || questionType == 4 || questionType == 5 || questionType == 8 || questionType == 9) {
            questionImageView = (ImageView) view.findViewById(R.id.question_iv);
            loadQuestionImage();
        }

        pageNumberView = (TextView) view.findViewById(R.id.page_number_tv);
        openAnswerView = (TextView) view.findViewById(R.id.open_answer_tv);
        questionTextView = (TextView) view.findViewById(R.id.question_tv);
        // getMode picks which total follows the slash, e.g. pageIndex 4 shows "5/" followed by the
        // scooter or car total string.
        if (SettingsStore.getMode(context)) {
            pageNumberView.setText((pageIndex + 1) + "/" + context.getResources().getString(R.string.scooter_mock_total_number));
        } else {
            pageNumberView.setText((pageIndex + 1) + "/" + context.getResources().getString(R.string.car_mock_total_number));
        }

        // Same empty-text test as above; the question view is hidden rather than left blank.
        if (question.getQuestion().getQuestionText() == null || question.getQuestion().getQuestionText().equals(" ")
                || question.getQuestion().getQuestionText().equals("")) {
            questionTextView.setVisibility(View.GONE);
        } else {
            questionTextView.setText(question.getQuestion().getQuestionText());
            questionTextView.setVisibility(View.VISIBLE);
        }

        // Runs after every view field is assigned, since updateTextSizes relies on null checks to
        // tell which views this layout has.
        setOpenAnswerClickListener();

        // 初始化时设置字体大小
        updateTextSizes();

        return view;
    }

    // 高亮所选的是非题答案
    private void highlightTrueFalseAnswer(boolean isTrue) {
        // Gives the chosen answer the selected colors and the other the unselected colors, so
        // exactly one of the two is highlighted after each call.
        if (isTrue) {
            answer1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerTextColor));
            answer1View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerBg));
            answer2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer2View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
        } else {
            answer2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerTextColor));
            answer2View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerBg));
            answer1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer1View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
        }
    }


    /**
     * The hint string is the receiver of equals, so a null title matches nothing and leaves all
     * three answers unchanged.
     */
    private void highlightSelectedAnswer(String answer) {
        if (context.getString(R.string.answer_1_hint).equals(answer)) {
            answer1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerTextColor));
            answer1View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerBg));
            answer2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer2View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
            answer3View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer3View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
        } else if (context.getString(R.string.answer_2_hint).equals(answer)) {
            answer2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerTextColor));
            answer2View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerBg));
            answer1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer1View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
            answer3View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer3View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
        } else if (context.getString(R.string.answer_3_hint).equals(answer)) {
            answer3View.setTextColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerTextColor));
            answer3View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.selectedAnswerBg));
            answer1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer1View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
            answer2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerTextColor));
            answer2View.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.unselectedAnswerBg));
        }
    }

    /**
     * Builds a file-style name from the type and the question's image index, then strips the
     * extension and resolves it to a drawable id.
     */
    private void loadQuestionImage() {
        String imageName = null;
        switch (questionType) {
            case 3:
                imageName = "signal_tft_" + question.getQuestion().getImageIndex() + ".png";
                break;
            case 4:
                imageName = "signal_mc_" + question.getQuestion().getImageIndex() + ".png";
                break;
            case 5:
                imageName = "scenario_mc_" + question.getQuestion().getImageIndex() + ".png";
                break;
            case 8:
                imageName = "car_signal_tft_" + question.getQuestion().getImageIndex() + ".png";
                break;
            case 9:
                imageName = "car_signal_mc_" + question.getQuestion().getImageIndex() + ".png";
                break;
            default:
        }

        switch (questionType) {
            case 3:
            case 8:
                // For example type 3 with image index 12 gives "signal_tft_12.png", then
                // "signal_tft_12"; getIdentifier returns 0 when no drawable of that name exists in
                // the app's package.
                imageName = imageName.split("\\.")[0];
                int pass_sign_tft = context.getResources().getIdentifier(imageName, "drawable", context.getApplicationInfo().packageName);
                ImageLoader.with(context)
                        .load(pass_sign_tft)
                        .resize((int) DensityUtils.dpToPx(200, context), (int) DensityUtils.dpToPx(200, context))
                        .diskCacheStrategy(CacheStrategy.ALL) //缓存策略
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .fitCenter()
                        .into(questionImageView);
                break;
            case 4:
            case 9:
                // Same lookup as the true/false sign case, with the multiple-choice prefix chosen
                // above.
                imageName = imageName.split("\\.")[0];
                int pass_sign_mc = context.getResources().getIdentifier(imageName, "drawable", context.getApplicationInfo().packageName);
                ImageLoader.with(context)
                        .load(pass_sign_mc)
                        .resize((int) DensityUtils.dpToPx(200, context), (int) DensityUtils.dpToPx(200, context))
                        .diskCacheStrategy(CacheStrategy.ALL) //缓存策略
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .fitCenter()
                        .into(questionImageView);
                break;
            case 5:
                imageName = imageName.split("\\.")[0];
                int scen_mc = context.getResources().getIdentifier(imageName, "drawable", context.getApplicationInfo().packageName);
                // Scenario images are sized at 300 by 200 dp instead of the 200 by 200 dp used for
                // signs, then fitted centered.
                ImageLoader.with(context)
                        .load(scen_mc)
                        .resize((int) DensityUtils.dpToPx(300, context), (int) DensityUtils.dpToPx(200, context))
                        .diskCacheStrategy(CacheStrategy.ALL) //缓存策略
                        .skipMemoryCache(false)
                        .dontAnimate()
                        .fitCenter()
                        .into(questionImageView);
                break;
            default:
        }
    }

    /**
     * The answer toast appears when no ad was requested, one was already shown, or loading failed;
     * otherwise the ad is shown if it is loaded and not already showing, and the toast is the
     * fallback.
     */
    private void setOpenAnswerClickListener() {
        openAnswerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否需要显示广告
                if (!MockTestActivity.adRequested || MockTestActivity.interstitialShown || MockTestActivity.adLoadFailed) {
                    // 如果不需要广告或广告已经显示过了，显示答案文本消息
                    showSeeAnswerMessage();
                } else {
                    // 需要显示广告且广告未显示过，尝试显示广告
                    if (MockTestActivity.isInterstitialLoaded() && !MockTestActivity.interstitialShowing) {
                        // 广告已加载且未显示，直接显示
                        MockTestActivity.showInterstitialAd();
                        // 标记插屏正在展示
                        MockTestActivity.interstitialShowing = true;
                    } else {
                        // 广告未加载或正在显示，显示答案文本
                        showSeeAnswerMessage();
                    }
                }
            }
        });
    }

    //Show correct answer toast
    private void showSeeAnswerMessage() {
        // Any exception while building or showing the toast is caught, so a failure ends with no
        // toast shown.
        try {
            // see_answer_hint is a format string that receives the correct answer.
            String goodAnswerHintMessage = context.getResources().getString(
                    R.string.see_answer_hint, question.getQuestion().getAnswer());
            // The style lives on a shared builder instance, so it is set immediately before each
            // toast; showAfterClickAdTip applies different colors to the same instance.
            StyledToast.ToastStyleBuilder.getInstance()
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setTintColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .apply();

            StyledToast.create(context, goodAnswerHintMessage, 0).show();
        } catch (Exception e) {
        }
    }

    /**
     * 显示插屏广告后的正确答案提示
     */
    public void showAfterClickAdTip() {
        // Called from outside this fragment; shows the correct answer followed by the ad tip after
        // a blank line, with its own colors.
        try {
            String goodAnswerHintMessage = context.getResources().getString(
                    R.string.see_answer_hint, question.getQuestion().getAnswer());
            String adTip = context.getResources().getString(R.string.after_click_interstitial_ad);

            StyledToast.ToastStyleBuilder.getInstance()
                    .setTextColor(ContextCompat.getColor(context, R.color.black))
                    .setTintColor(ContextCompat.getColor(context, R.color.colorAdTip))
                    .apply();

            StyledToast.create(context, goodAnswerHintMessage + "\n\n" + adTip, 1).show();
        } catch (Exception ignored) {
        }
    }

    /**
     * The null checks matter because the true/false branch never assigns the option views; every
     * view present gets the same sp size from the settings.
     */
    private void updateTextSizes() {
        // 更新 questionTextView 字体大小 (如果非null)
        if (questionTextView != null) {
            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsStore.getFontSize(context));
        }

        // 更新 mcQuestion1View, mcQuestion2View, mcQuestion3View (如果非null)
        if (mcQuestion1View != null) {
            mcQuestion1View.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsStore.getFontSize(context));
        }
        if (mcQuestion2View != null) {
            mcQuestion2View.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsStore.getFontSize(context));
        }
        if (mcQuestion3View != null) {
            mcQuestion3View.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsStore.getFontSize(context));
        }
    }
}
