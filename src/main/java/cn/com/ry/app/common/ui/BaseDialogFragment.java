package cn.com.ry.app.common.ui;

import android.support.v4.app.DialogFragment;

/**
 * Base Dialog Fragment
 *
 */

public abstract class BaseDialogFragment extends DialogFragment {

}
