/*
 * PDF lecture whose content view gets a PdfLandscapeClickListener that is given this fragment.
 */
package com.veltaren.android.lecture;

import android.view.View;

import unnamed.PdfLandscapeClickListener;

public class PDFLectureFragment extends LectureFragment {

    @Override
    protected void registerListener(View content) {
        content.setOnClickListener(new PdfLandscapeClickListener(this));
    }
}
