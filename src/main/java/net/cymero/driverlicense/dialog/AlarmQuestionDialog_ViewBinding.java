/*
 * Connects AlarmQuestionDialog's five view fields to views found by id in a source view, and
 * clears them again. The constructor fails at once if a view is missing or has the wrong type;
 * unbind drops the target reference before clearing the fields, so a second call throws.
 */
package net.cymero.driverlicense.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.cymero.driverlicense.R;

public class AlarmQuestionDialog_ViewBinding implements Unbinder {
  private AlarmQuestionDialog target;

  public AlarmQuestionDialog_ViewBinding(AlarmQuestionDialog target, View source) {
    this.target = target;

    // The quoted text names the field in the exception message when the id is absent or the view
    // has another type.
    target.titleIv = Utils.findRequiredViewAsType(source, R.id.title_iv, "field 'titleIv'", ImageView.class);
    target.titleRylt = Utils.findRequiredViewAsType(source, R.id.title_rylt, "field 'titleRylt'", RelativeLayout.class);
    target.questionTv = Utils.findRequiredViewAsType(source, R.id.question_tv, "field 'questionTv'", TextView.class);
    target.answerTv = Utils.findRequiredViewAsType(source, R.id.answer_tv, "field 'answerTv'", TextView.class);
    target.analysisTv = Utils.findRequiredViewAsType(source, R.id.analysis_tv, "field 'analysisTv'", TextView.class);
  }

  @Override
  public void unbind() {
    AlarmQuestionDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleIv = null;
    target.titleRylt = null;
    target.questionTv = null;
    target.answerTv = null;
    target.analysisTv = null;
  }
}
