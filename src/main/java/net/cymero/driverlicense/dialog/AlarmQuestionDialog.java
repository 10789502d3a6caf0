/*
 * Shows one question in a title-less dialog with a transparent window background: the question
 * text, the answer prefixed by a localized hint string, and the analysis. Views are bound through
 * ButterKnife after the layout is set, and a tap on any of the five bound views dismisses the
 * dialog, as does the back button since it is cancelable.
 */
package net.cymero.driverlicense.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.entity.QuestionItem;

public class AlarmQuestionDialog extends Dialog implements View.OnClickListener{

    @BindView(R.id.title_iv)
    ImageView titleIv;
    @BindView(R.id.title_rylt)
    RelativeLayout titleRylt;
    @BindView(R.id.question_tv)
    TextView questionTv;
    @BindView(R.id.answer_tv)
    TextView answerTv;
    @BindView(R.id.analysis_tv)
    TextView analysisTv;

    QuestionItem question;
    Context context;

    public AlarmQuestionDialog(Context context, QuestionItem question) {
        super(context);
        this.context = context;
        setCancelable(true);
        this.question = question;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alarm_question);
        // Has to follow setContentView, since the required views are looked up in the decor view
        // and binding fails if any is missing.
        ButterKnife.bind(this, getWindow().getDecorView());
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        questionTv.setText(question.getQuestion());
        String answer_hint = context.getResources().getString(R.string.answer_hint);
        // The hint and the answer are joined with no separator added, so any spacing has to come
        // from the string resource.
        answerTv.setText(answer_hint+question.getAnswer());
        analysisTv.setText(question.getAnalysis());
        titleIv.setOnClickListener(this);
        titleRylt.setOnClickListener(this);
        questionTv.setOnClickListener(this);
        answerTv.setOnClickListener(this);
        analysisTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
