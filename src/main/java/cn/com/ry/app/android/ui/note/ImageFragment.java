package cn.com.ry.app.android.ui.note;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ry.app.common.ui.BaseViewFragment;

/**
 * 笔记的一页。A tap on the page lets StudyNoteDetailActivity show or hide its toolbar and page bar.
 */
public class ImageFragment extends BaseViewFragment {

    public static ImageFragment newInstance(Uri page) {
        Bundle args = new Bundle();
        args.putParcelable("arg_image_uri", page);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StudyNoteDetailActivity) getActivity()).toggleBars();
            }
        });
        return view;
    }
}
