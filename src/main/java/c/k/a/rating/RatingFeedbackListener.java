/*
 * Called by the rating dialog when the user confirms the feedback step.
 */
package c.k.a.rating;

public interface RatingFeedbackListener {
    void onFeedback();
}
