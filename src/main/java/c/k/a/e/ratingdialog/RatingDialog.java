/*
 * Shows a four-step rating prompt in which the step field picks the text, the images and what each
 * button does. onCreate binds the views, wires the two button listeners and then calls updateStep.
 * Each button records the choice as a flag in the "rate_pics" preferences and closes the dialog.
 * Every step except 4 also clears the shared RatingHelper reference. Only the ok button on step 1,
 * while cancelable is true, keeps the dialog open and moves it to step 2.
 */
package c.k.a.e.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppHelper;

import c.k.a.rating.AppLauncher;
import c.k.a.rating.RatingFeedbackListener;
import c.k.a.rating.RatingHelper;

import com.ixvolix.chatunseen.R;

public class RatingDialog extends Dialog{

    public ImageView neutralImage;
    public ImageView feedbackImage;
    public ImageView likedImage;
    public TextView titleText;
    public TextView descriptionText;
    public TextView buttonText;

    public Context context;
    /**
     * Steps are 1 greeting, 2 rate, 3 feedback and 4 thanks. Any other value leaves the views as
     * the layout defines them and makes both buttons do nothing.
     */
    public int step = 1;
    public RatingFeedbackListener listener;
    /**
     * This field is separate from Dialog's own cancelable setting. When false, ok on step 1
     * records the like and closes instead of advancing.
     */
    public boolean cancelable = true;

    public RatingDialog(Context context, int step, RatingFeedbackListener listener) {
        super(context, R.style.AppTheme_DialogTheme);
        this.context = context;
        this.step = step;
        this.listener = listener;
    }

    /**
     * Sets only what differs per step. Step 1 keeps the layout's description and button text, and
     * step 4 leaves image visibility as it was. The views are assigned in onCreate, so calling
     * this earlier throws on the null fields.
     */
    public final void updateStep(){

        if(step == 1){
            titleText.setText(R.string.rating_hello);
            likedImage.setVisibility(View.INVISIBLE);
            feedbackImage.setVisibility(View.INVISIBLE);
            neutralImage.setVisibility(View.VISIBLE);
        }
        if(step == 2){
            neutralImage.setVisibility(View.INVISIBLE);
            likedImage.setVisibility(View.VISIBLE);
            titleText.setText(R.string.rating_rate_us);
            descriptionText.setText(R.string.rating_rate_us_desc);
            buttonText.setText(R.string.rating_rate_us_button);
        }
        if(step == 3){
            neutralImage.setVisibility(View.INVISIBLE);
            feedbackImage.setVisibility(View.VISIBLE);
            titleText.setText(R.string.rating_feedback);
            descriptionText.setText(R.string.rating_feedback_desc);
            buttonText.setText(R.string.rating_feedback_button);
        }
        if(step == 4){
            titleText.setText(R.string.rating_thanks);
            descriptionText.setText(R.string.rating_thanks_desc);
            buttonText.setText(R.string.rating_thanks_button);
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate_us);


        neutralImage = findViewById(R.id.rating_image_neutral);
        feedbackImage = findViewById(R.id.rating_image_feedback);
        likedImage = findViewById(R.id.rating_image_liked);
        titleText = findViewById(R.id.rating_title_text_view);
        descriptionText = findViewById(R.id.rating_description_text_view);
        buttonText = findViewById(R.id.rating_ok_text_view);


        findViewById(R.id.later_button).setOnClickListener(new NegativeClickListener());
        findViewById(R.id.ok_button).setOnClickListener(new PositiveClickListener());

        updateStep();

        // Back presses and outside taps cannot close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);

    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The "later" button stores notLiked on step 1 and latered on step 2, and stores nothing on
     * steps 3 and 4. Every step cancels the dialog.
     */
    public class NegativeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if(step == 1){

                AppHelper.savePreference(context,"rate_pics", "notLiked", "true");
                cancel();

                // dismissDialog cancels whatever dialog RatingHelper still holds and then clears
                // it. If that is this dialog, cancel simply runs a second time.
                RatingHelper.dismissDialog();

                return;
            }
            if(step == 2){
                AppHelper.savePreference(context,"rate_pics", "latered", "true");

                RatingHelper.dismissDialog();
                cancel();
            }
            if(step == 3){
               cancel();

                RatingHelper.dismissDialog();
            }
            if(step == 4){
                cancel();
            }
        }
    }


    /**
     * The "ok" button stores liked on step 1, rated on step 2, feedbacked on step 3 and notLiked
     * on step 4.
     */
    public class PositiveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if(step == 1){
                if(cancelable){
                    // When advancing, the dialog stays open on step 2. The liked flag is written
                    // on both branches.
                    step = 2;
                    updateStep();
                    RatingHelper.markLiked(context);
                } else {
                    RatingHelper.markLiked(context);
                    cancel();
                    RatingHelper.dismissDialog();
                }
                return;
            }
            if(step == 2){
                AppHelper.savePreference(context,"rate_pics", "rated", "true");

                AppLauncher.openApp(context, context.getPackageName());

                RatingHelper.dismissDialog();
                cancel();
            }
            if(step == 3){
                AppHelper.savePreference(context,"rate_pics", "feedbacked", "true");
                // The listener must be non-null by the time step 3 is confirmed, because the flag
                // is saved before this call.
                listener.onFeedback();

                RatingHelper.dismissDialog();
                cancel();
            }
            if(step == 4){
                // Confirming the thanks step writes the same notLiked flag as "later" on step 1.
                AppHelper.savePreference(context,"rate_pics", "notLiked", "true");
                cancel();
            }


        }
    }


}
