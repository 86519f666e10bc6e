package cn.com.ry.app.common.ui;

/**
 * Base Dialog Fragment
 *
 */

public abstract class BaseDialogFragment extends android.support.v4.app.h {

}
