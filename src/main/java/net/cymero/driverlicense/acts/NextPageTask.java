/*
 * Runs after an answer is chosen: it moves the pager to the next page, or on the last page shows
 * that page's answer.
 */
package net.cymero.driverlicense.acts;

import mocktest.MockTestFragment;

import androidx.fragment.app.Fragment;

import net.cymero.driverlicense.R;

class NextPageTask implements Runnable {
    final AnswerSelectListener listener;

        NextPageTask(AnswerSelectListener listener) {
                this.listener = listener;
            }

        @Override
        public void run() {
                // With 40 pages, position 38 asks jumpToPage for 39, which its one-second guard
                // may ignore. Position 39 instead takes its fragment from the pager adapter, the
                // way the activity does, then calls showAnswerWithThankfulTips.
                if (listener.position + 1 <= listener.pageCount - 1) {
                        //切換到下一題
                        listener.activity.jumpToPage(listener.position + 1);
                    } else {
                        //答完最後一題，不切換頁面
                        Fragment fragment = (Fragment) listener.activity.pagerAdapter.instantiateItem(listener.activity.viewPager, listener.position);
                        if (fragment instanceof MockTestFragment) {
                                ((MockTestFragment) fragment).showAnswerWithThankfulTips();
                            }
                    }
            }
    }
