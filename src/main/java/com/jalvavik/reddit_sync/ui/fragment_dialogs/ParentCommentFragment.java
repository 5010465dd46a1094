/*
 * Shows one comment in a frameless dialog that closes when the surrounding wrapper is tapped. The
 * constructor picks a day or night style, newInstance puts the comment into the arguments, and
 * onCreateView reads it back and binds the views. onViewCreated then builds a comment holder,
 * places it centred in the frame layout, makes its text selectable and fills it with the comment
 * before handing on to the parent class.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.util.NightHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.viewholders.CommentHolder;

import model2.Thing;

public class ParentCommentFragment extends LockOrientationDialog {

    /**
     * Read from the arguments in onCreateView, so it is set before onViewCreated passes it to the
     * holder.
     */
    private Thing post;

    @BindView(R.id.wrapper)
    RelativeLayout mWrapper;

    @BindView(android.support.design.R.id.scrollView)
    ScrollView mScrollView;

    @BindView(R.id.linearLayout)
    FrameLayout mFrameLayout;

    private CommentHolder commentHolder;

    /**
     * The style is fixed when the fragment is constructed, so a night mode change after that is
     * not picked up by this instance.
     */
    public ParentCommentFragment() {
        if (NightHelper.isNightModeOn()) {
            setStyle(STYLE_NO_FRAME, R.style.ParentCommentFragment_Night);
        } else {
            setStyle(STYLE_NO_FRAME, R.style.ParentCommentFragment_Day);
        }
    }

    public static ParentCommentFragment newInstance(Thing post) {
        ParentCommentFragment fragment = new ParentCommentFragment();

        Bundle args = new Bundle();
        args.putSerializable("Post", post);

        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        post = (Thing) getArguments().getSerializable("Post");

        // Inflated without a parent, so the root's own layout parameters from the XML are not
        // applied.
        View result = inflater.inflate(R.layout.fragment_parent_comment, null);
        ButterKnife.bind(this, result);

        return result;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Tapping the wrapper closes the dialog, which acts as dismiss-on-outside-touch since the
        // frame has no window frame.
        mWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The holder is created against the frame layout but not attached by the factory here, so
        // it is added explicitly on the next line.
        commentHolder = CommentHolder.createFilterable(getActivity(), mFrameLayout, null);
        mFrameLayout.addView(commentHolder.itemView);

        // Full width and content height with centre gravity keeps the comment vertically centred
        // in the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        commentHolder.itemView.setLayoutParams(layoutParams);

        // Selectable text is enabled before setData so the bound comment text is shown selectable
        // from the start.
        commentHolder.enableSelectableText();
        commentHolder.setData(post);

        super.onViewCreated(view, savedInstanceState);
    }
}
