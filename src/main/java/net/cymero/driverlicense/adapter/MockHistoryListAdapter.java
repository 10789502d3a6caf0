/*
 * Lists past mock test attempts, each row showing when the attempt was taken and its score as both
 * text and a progress bar. The score comes from ScoreCalculator over the attempt's answers. A
 * score of 85 or more colors the text and the bar with pass_score_color; anything lower uses
 * mock_test_option_color.
 */
package net.cymero.driverlicense.adapter;

import util.ScoreCalculator;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.cymero.driverlicense.R;
import net.cymero.driverlicense.entity.MockInfoItem;

public class MockHistoryListAdapter extends
        BaseQuickAdapter<MockInfoItem, BaseViewHolder> {

    Context context;


    public MockHistoryListAdapter(Context context, int layoutResId,
                                  List data) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Builds a new SimpleDateFormat on each call with the device's default locale and time zone.
     * dateLong is milliseconds since the epoch.
     */
    public static String formatDate(long dateLong, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(dateLong);
        return sdf.format(date);
    }


    @Override
    protected void convert(BaseViewHolder helper, MockInfoItem item) {


        // The stored timestamp is multiplied by 1000 to turn seconds into milliseconds, and the
        // long literal keeps the product a long. "HH" is a 24-hour clock, so 14:05 and 02:05
        // show as distinct times.
        helper.setText(R.id.textDate, formatDate(item.getMockTime() * 1000L, "MM/dd/HH:mm"));

        double score = ScoreCalculator.calculate(context, item.getTotalCount());

        RoundCornerProgressBar roundCornerProgressBar1 = (RoundCornerProgressBar) helper.getView(R.id.progressBar);
        roundCornerProgressBar1.setProgress((float) score);

        // String.valueOf of a double always prints a decimal part, so a score of 85 reads "85.0"
        // before the unit string.
        helper.setText(R.id.textScore, String.valueOf(score) + context.getResources().getString(R.string.scoreUnit));
        // The threshold is inclusive: 85.0 passes, while 84.9 takes the option color.
        if (score >= 85.0) {
            ((TextView) helper.getView(R.id.textScore)).setTextColor(ContextCompat.getColor(context, R.color.pass_score_color));
            ((RoundCornerProgressBar) helper.getView(R.id.progressBar)).setProgressColor(ContextCompat.getColor(context, R.color.pass_score_color));
        } else {
            ((TextView) helper.getView(R.id.textScore)).setTextColor(ContextCompat.getColor(context, R.color.mock_test_option_color));
            ((RoundCornerProgressBar) helper.getView(R.id.progressBar)).setProgressColor(ContextCompat.getColor(context, R.color.mock_test_option_color));
        }
    }
}
