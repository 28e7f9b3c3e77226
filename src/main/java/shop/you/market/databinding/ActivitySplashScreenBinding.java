/*
 * Binds the splash screen layout to typed fields. inflate builds the view tree from
 * activity_splash_screen and optionally attaches it. bind then finds the image, progress bar and
 * text view by id, and fails with a NullPointerException naming the first one that is missing.
 */
package shop.you.market.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import shop.you.market.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
    public final ImageView imageView;
    public final ProgressBar progress;
    private final ConstraintLayout rootView;
    public final ConstraintLayout splashScreenMainContainer;
    public final TextView textView;

    private ActivitySplashScreenBinding(ConstraintLayout rootView, ImageView imageView, ProgressBar progress, ConstraintLayout splashScreenMainContainer, TextView textView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.progress = progress;
        this.splashScreenMainContainer = splashScreenMainContainer;
        this.textView = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashScreenBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivitySplashScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Uses the same inflate-then-add order as the main binding: attachToRoot false keeps the
        // returned view the layout root, and viewGroup must be non-null when attachToParent is
        // true.
        View root = layoutInflater.inflate(R.layout.activity_splash_screen, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * The lookups run in the order image, progress, text, and each one sets missingId first, so
     * the thrown message reports the id that was not found.
     */
    public static ActivitySplashScreenBinding bind(View view) {
        // Tracks the id of the view being looked up, for the error message if it is missing
        int missingId = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(view, R.id.imageView);
        if (imageView != null) {
            missingId = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(view, R.id.progress);
            if (progress != null) {
                // The root view itself is the splash screen main container
                ConstraintLayout splashScreenMainContainer = (ConstraintLayout) view;
                // The container needed no lookup and no missingId update because it is the root
                // and cannot be missing. The cast above throws a ClassCastException if the root is
                // not a ConstraintLayout.
                missingId = R.id.textView;
                TextView textView = ViewBindings.findChildViewById(view, R.id.textView);
                if (textView != null) {
                    // The same root object fills both rootView and splashScreenMainContainer, so
                    // getRoot and that field return one view.
                    return new ActivitySplashScreenBinding(splashScreenMainContainer, imageView, progress, splashScreenMainContainer, textView);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
