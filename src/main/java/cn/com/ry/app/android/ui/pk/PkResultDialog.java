/*
 * Shows a head-to-head result in a frameless dialog. newInstance stores a name and the result as
 * strings in the arguments, and onCreateView turns them back into text and a win, lose or draw
 * icon. The close button dismisses the dialog and then calls the PkResultListener.
 */
package cn.com.ry.app.android.ui.pk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ry.app.android.R;
import cn.com.ry.app.common.ui.BaseDialogFragment;

public class PkResultDialog extends BaseDialogFragment {
    public static final String FRAGMENT_TAG = "a";
    private TextView nameView;
    private TextView resultView;
    private Button closeButton;
    private PkResultListener resultListener;

    /**
     * Passed through the arguments as its name() string and read back with PkResult.valueOf.
     */
    public enum PkResult {
        WIN, LOSE, DRAW
    }

    /**
     * Called when the user taps close, right after dismiss().
     */
    public interface PkResultListener {
        void onClose();
    }

    public static PkResultDialog newInstance(String name, PkResult result) {
        Bundle args = new Bundle();
        args.putString("arg_name", name);
        args.putString("arg_pk_result", result.name());
        PkResultDialog dialog = new PkResultDialog();
        dialog.setArguments(args);
        dialog.setStyle(STYLE_NO_FRAME, R.style.DialogFragment);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_pk_result,
                container, false);
        Bundle args = getArguments();
        String name = args.getString("arg_name");
        PkResult result = PkResult.valueOf(args.getString("arg_pk_result"));
        // The win text and icon are the starting values; the switch replaces them for LOSE and
        // DRAW.
        int resId = R.string.pk_win;
        int iconId = R.drawable.ic_pk_win;
        switch (result) {
            case WIN:
                resId = R.string.pk_win;
                iconId = R.drawable.ic_pk_win;
                break;
            case LOSE:
                resId = R.string.pk_lose;
                iconId = R.drawable.ic_pk_lose;
                break;
            case DRAW:
                resId = R.string.pk_draw;
                iconId = R.drawable.ic_pk_draw;
                break;
        }

        nameView = view.findViewById(R.id.tv_name);
        nameView.setText(name);

        // The second argument is the top drawable, so the result icon sits above the name.
        nameView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);

        resultView = view.findViewById(R.id.tv_result);
        resultView.setText(resId);

        // A dialog the system rebuilt (after a rotation, say) reports to the activity showing it.
        if (resultListener == null && getActivity() instanceof PkResultListener) {
            resultListener = (PkResultListener) getActivity();
        }
        closeButton = view.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClose is called without a null check: the listener is set by
                // setResultListener, or is the activity when the dialog was rebuilt.
                dismiss();
                resultListener.onClose();
            }
        });
        return view;
    }

    /**
     * Sets the listener that is told on close; a dialog rebuilt by the system starts with this
     * field null, so onCreateView falls back to the activity.
     */
    public void setResultListener(PkResultListener listener) {
        resultListener = listener;
    }
}
