package talvatra;

/**
 * The code review support of a project window.
 */
public interface ReviewSupport {
    /**
     * The model of the reviews the window shows.
     */
    Object getReviewModel();
}
