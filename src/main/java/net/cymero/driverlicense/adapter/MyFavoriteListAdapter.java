/*
 * Binds favourited quiz questions into a multi-type RecyclerView list. The constructor maps each
 * item type to a layout, and BaseMultiItemQuickAdapter calls convert once for each visible row,
 * passing the holder built for that row's type. convert first applies the user's text size, the
 * star state, the click hooks and the question text. It then branches on the view type to load a
 * picture, fill option texts or show option icons. Finally it shows or clears the answer line and
 * the explanation button according to the show-answer preference.
 */
package net.cymero.driverlicense.adapter;

import util.AppPrefs;
import util.ImageResUtil;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cymero.driverlicense.app.MainApplication;
import net.cymero.driverlicense.entity.MultiQuestionItem;
import net.cymero.driverlicense.entity.QuestionItem;

/**
 * Each row holds a MultiQuestionItem; its wrapped QuestionItem supplies the question, options,
 * answer, explanation, image data and the favourite and playing flags.
 */
public class MyFavoriteListAdapter extends BaseMultiItemQuickAdapter<MultiQuestionItem, BaseViewHolder> {
	Context context;
	/**
	 * The same list reference that is passed to the base adapter.
	 */
	List items;
	public MyFavoriteListAdapter(Context context, List items) {
		super(items);
		this.items = items;
		this.context = context;
        // Each item type is mapped to a layout resource, and types with similar content share a
        // layout; for example types 2, 7, 11 and 13 all use one layout. A type must be registered
        // here before rows of that type can be bound.
        addItemType(1, 2131558512);
        addItemType(2, 2131558508);
        addItemType(3, 2131558513);
        addItemType(4, 2131558510);
        addItemType(5, 2131558509);

        addItemType(10, 2131558507);
        addItemType(11, 2131558508);
        addItemType(12, 2131558510);
        addItemType(13, 2131558508);
        addItemType(14,2131558510);
        addItemType(16, 2131558511);

        addItemType(15, 2131558507);
        addItemType(6, 2131558512);
        addItemType(7, 2131558508);
        addItemType(8, 2131558513);
        addItemType(9, 2131558510);
	}

	//绑定图標
	private void bindIcons(BaseViewHolder holder, QuestionItem item) {
		// Only options A to C have icon views, and each option string is used as a drawable name.
		loadIcon((ImageView) holder.getView(2131362350), item.getOption1());
		loadIcon((ImageView) holder.getView(2131362353), item.getOption2());
		loadIcon((ImageView) holder.getView(2131362356), item.getOption3());
	}

	private void loadIcon(ImageView imgView, String iconname) {
		// Cancels any Glide load still pending on this recycled view, so it cannot later overwrite
		// the resource set below.
		Glide.with(imgView).clear(imgView);
		imgView.setImageDrawable(null);
		int resId = ImageResUtil.getDrawableId(context, iconname);
		// A result of 0 means no drawable matched. INVISIBLE hides the icon but keeps its space,
		// so the row layout does not shift.
		if (resId == 0) {
			imgView.setImageDrawable(null);
			imgView.setVisibility(View.INVISIBLE);
		} else {
			imgView.setVisibility(View.VISIBLE);
			imgView.setImageResource(resId);
		}
	}

	/**
	 * Copies options A to C into their text views; a null option clears that view's text.
	 */
	private void bindTexts(BaseViewHolder holder, MultiQuestionItem item) {
		if (item.getQuestionItem().getOption1() != null) {
			holder.setText(2131362248, item.getQuestionItem().getOption1());
		} else {
			holder.setText(2131362248, "");
		}
		if (item.getQuestionItem().getOption2() != null) {
			holder.setText(2131362249, item.getQuestionItem().getOption2());
		} else {
			holder.setText(2131362249, "");
		}
		if (item.getQuestionItem().getOption3() != null) {
			holder.setText(2131362250, item.getQuestionItem().getOption3());
		} else {
			holder.setText(2131362250, "");
		}
	}

	/**
	 * Fills the same text views under the same rule as bindTexts; the image and text-only types
	 * call this method.
	 */
	private void bindSubtexts(BaseViewHolder holder, MultiQuestionItem item) {

		if (item.getQuestionItem().getOption1() != null) {
			holder.setText(2131362248, item.getQuestionItem().getOption1());
		} else {
			holder.setText(2131362248, "");
		}
		if (item.getQuestionItem().getOption2() != null) {
			holder.setText(2131362249, item.getQuestionItem().getOption2());
		} else {
			holder.setText(2131362249, "");
		}
		if (item.getQuestionItem().getOption3() != null) {
			holder.setText(2131362250, item.getQuestionItem().getOption3());
		} else {
			holder.setText(2131362250, "");
		}
	}

	/**
	 * Each lookup is null-checked because not every registered layout contains all four text
	 * views. The size comes from AppPrefs in sp units, so it also scales with the system font
	 * setting.
	 */
	private void applyTextSize(BaseViewHolder holder) {
		if (holder.getView(2131362396) != null)
			((TextView)holder.getView(2131362396)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
		if (holder.getView(2131362248) != null)
			((TextView)holder.getView(2131362248)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
		if (holder.getView(2131362249) != null)
			((TextView)holder.getView(2131362249)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
		if (holder.getView(2131362250) != null)
			((TextView)holder.getView(2131362250)).setTextSize(TypedValue.COMPLEX_UNIT_SP, AppPrefs.getTextSize(context));
	}

	@Override
	protected void convert(BaseViewHolder holder, MultiQuestionItem item) {
		applyTextSize(holder);
		applyTextSize(holder);
		// Cleared on every bind so that a recycled holder shows no leftover text.
		holder.setText(2131362338, "");
		//show star
		if (item.getQuestionItem().isFavorite()) {
			// The star drawable is chosen from the question's favourite flag on every bind, so a
			// recycled row always matches its current item.
			holder.setImageResource(2131362129, 2131231334);
		} else {
			holder.setImageResource(2131362129, 2131231335);
		}
		// Registering child views sends taps on the star and on the explanation button to the
		// adapter's child-click listener, and long presses on the other view to the
		// child-long-click listener; both report the row position.
		holder.addOnClickListener(2131362129);
		holder.addOnClickListener(2131361902);
		holder.addOnLongClickListener(2131361955);
		holder.setText(2131362396, item.getQuestionItem().getQuestion());
		// An empty question hides the view with GONE, which collapses its space in the row.
		if (item.getQuestionItem().getQuestion().equals("")) {
			holder.getView(2131362396).setVisibility(View.GONE);
		} else holder.getView(2131362396).setVisibility(View.VISIBLE);


		// The view type is the item's type as registered in the constructor. Types 1 and 6 need
		// nothing beyond the common part above.
		switch (holder.getItemViewType()) {
			case 1:
				break;
			case 2:
				bindSubtexts(holder, item);
				break;
			case 3: {
				// Builds a drawable name from the image number. For example, image number 12 gives
				// "signal_tft_12.png", and taking everything before the first dot leaves
				// "signal_tft_12". getIdentifier returns 0 when no drawable has that name.
				String temp = ("signal_tft_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0];
				//拿到了drawable的id
				int id = context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName);
				holder.getView(2131362394).setVisibility(View.VISIBLE);
				//设置图片
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362394));
				break;
			}

			case 4: {
				// Uses the same naming with the prefix signal_mc_, then fills the option texts.
				String temp = ("signal_mc_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0];
				//拿到了drawable的id
				int id = context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName);
				holder.getView(2131362394).setVisibility(View.VISIBLE);
				//设置图片
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362394));
				bindSubtexts(holder, item);
				break;
			}
			case 5: {
				String temp = ("scenario_mc_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0];
				//拿到了drawable的id
				int id = context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName);
				holder.setImageResource(2131362394, id);
				holder.getView(2131362394).setVisibility(View.VISIBLE);
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362394));
				bindSubtexts(holder, item);
				break;
			}
			case 6:
				break;
			case 7:
				bindSubtexts(holder, item);
				break;
			case 8:{
				// Uses the same naming as type 3 with the prefix car_signal_tft_; no option texts
				// are filled.
				String temp = ("car_signal_tft_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0];
				//拿到了drawable的id
				int id = context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName);
				holder.getView(2131362394).setVisibility(View.VISIBLE);
				//设置图片
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362394));
				break;
			}

			case 9: {
				String temp = ("car_signal_mc_" + item.getQuestionItem().getNumber() + ".png").split("\\.")[0];
				//拿到了drawable的id
				int id = context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName);
				holder.getView(2131362394).setVisibility(View.VISIBLE);
				//设置图片
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362394));
				bindSubtexts(holder, item);
				break;
			}
			// Types 10 and 15 share a layout and a binding. They take the full image name from the
			// question instead of an image number, and register three more child clicks for the
			// picture and the playback views.
			case 10:
			case 15: {
				holder.addOnClickListener(2131362380);
				holder.addOnClickListener(2131362172);
				holder.addOnClickListener(2131362382);
				// Keeps only the part before the first dot, so an image name such as "sign.png"
				// yields "sign".
				String temp = item.getQuestionItem().getVideoName().split("\\.")[0];
				//拿到了drawable的id
				int id = context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName);
				//设置图片
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362172));
				// While the item is playing, only the pause view is shown; otherwise the play and
				// stop views are shown. Nothing is toggled unless all three views exist in the
				// layout.
				if (item.getQuestionItem().isPlaying()) {
					View play = holder.getView(2131362172);
					View pause = holder.getView(2131362382);
					View stop = holder.getView(2131362380);
					if (play != null && pause != null && stop != null) {
						play.setVisibility(View.GONE);
						pause.setVisibility(View.VISIBLE);
						stop.setVisibility(View.GONE);
					}
				} else {
					View play = holder.getView(2131362172);
					View pause = holder.getView(2131362382);
					View stop = holder.getView(2131362380);
					if (play != null && pause != null && stop != null) {
						play.setVisibility(View.VISIBLE);
						pause.setVisibility(View.GONE);
						stop.setVisibility(View.VISIBLE);
					}
				}
				bindTexts(holder, item);
				break;
			}
			case 11:
				bindSubtexts(holder, item);
				break;
			case 12:{
				// The ".jpg" extension is dropped in the same way, so image number 5 yields
				// "new_signal_mc_5".
				String temp = ("new_signal_mc_" + item.getQuestionItem().getNumber() + ".jpg").split("\\.")[0];
				//拿到了drawable的id
				int id = context.getResources().getIdentifier(temp, "drawable", context.getApplicationInfo().packageName);
				holder.getView(2131362394).setVisibility(View.VISIBLE);
				//设置图片
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362394));
				bindSubtexts(holder, item);
				break;
			}
			case 13:
				bindSubtexts(holder, item);
				break;
			case 14:{
				// The drawable id comes from ImageResUtil, based on the whole question rather than
				// a name built here.
				int id = ImageResUtil.getQuestionImageId(context, item.getQuestionItem());
				holder.getView(2131362394).setVisibility(View.VISIBLE);
				//设置图片
				Glide.with(context).load(id).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
						.override(Integer.MIN_VALUE, Integer.MIN_VALUE).dontAnimate().dontTransform().into((ImageView) holder.getView(2131362394));
				bindSubtexts(holder, item);
				break;
			}

			case 16:
				// Option strings are shown as icons instead of text.
				bindIcons(holder, item.getQuestionItem());
				break;
		}

		// show the answer and the explanation button only when answers are enabled
		if (AppPrefs.isAnswerShown(MainApplication.getAppContext())) {
			String strtitle = context.getResources().getString(2131820585);
			String strSubtitle = context.getResources().getString(2131820579);
			// The answer line is a localized prefix string followed by the raw answer.
			holder.setText(2131361908, strtitle + item.getQuestionItem().getAnswer());

			((TextView) holder.getView(2131361908)).setTextColor(ContextCompat.getColor(context, 2131099775));
			switch (holder.getItemViewType()) {
				case 1:
				case 3:
				case 6:
				case 8:
					// For types 1, 3, 6 and 8, an answer of "O" keeps the default colour and any
					// other answer gets the second colour. All other types always keep the default
					// colour.
					if (item.getQuestionItem().getAnswer().equals("O"))
						((TextView) holder.getView(2131361908)).setTextColor(ContextCompat.getColor(context, 2131099775));
					else
						((TextView) holder.getView(2131361908)).setTextColor(ContextCompat.getColor(context, 2131099795));
					break;
				case 2:
				case 4:
				case 5:
				case 7:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
					((TextView) holder.getView(2131361908)).setTextColor(ContextCompat.getColor(context, 2131099775));
					break;
			}

			// The explanation button is shown with its caption only when an explanation exists.
			// Otherwise it is hidden and cleared but keeps its layout space.
			if (!item.getQuestionItem().getAnalysis().equals("")) {
				holder.getView(2131361902).setVisibility(View.VISIBLE);
				holder.setText(2131361902, strSubtitle);
			} else {
				holder.getView(2131361902).setVisibility(View.INVISIBLE);
				holder.setText(2131361902, "");
			}
		} else {
			// With answers turned off, the answer text is cleared and the explanation button is
			// hidden on every row.
			holder.setText(2131361908, "");
			holder.getView(2131361902).setVisibility(View.INVISIBLE);
			holder.setText(2131361902, "");
		}
	}
}
