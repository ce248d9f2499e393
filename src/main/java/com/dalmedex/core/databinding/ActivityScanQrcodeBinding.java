/*
 * Gives typed access to the QR-scanning screen's layout: a CodeScannerView and three TextViews,
 * all of them required. inflate builds the layout without attaching it, optionally adds it to the
 * parent, and hands the result to bind. bind resolves the four children in declaration order and
 * fails fast on the first one that is absent. The root is cast to FrameLayout, so a layout with a
 * different root type fails with a ClassCastException, but only after every child has been found.
 */
package com.dalmedex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.budiyev.android.codescanner.CodeScannerView;
import com.dalmedex.core.R;

public final class ActivityScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CodeScannerView scannerView;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  private ActivityScanQrcodeBinding(@NonNull FrameLayout rootView,
      @NonNull CodeScannerView scannerView, @NonNull TextView textView3,
      @NonNull TextView textView7, @NonNull TextView textView8) {
    this.rootView = rootView;
    this.scannerView = scannerView;
    this.textView3 = textView3;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so bind receives the layout's own root rather than the parent.
    // When attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The layout id scanner_view differs in form from the field name scannerView, because bind
      // looks views up by the id constant, not by the field name.
      id = R.id.scanner_view;
      CodeScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      return new ActivityScanQrcodeBinding((FrameLayout) rootView, scannerView, textView3,
          textView7, textView8);
    }
    // getResourceName yields the fully qualified package:type/entry form. So a missing textView7,
    // for example, produces a message ending in its qualified id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
