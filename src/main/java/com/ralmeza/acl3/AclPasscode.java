/*
 * Passcode entry screen that the settings screen starts for a result. The requestCode extra picks
 * the prompt for checking, setting or confirming a passcode. A non-empty entry is returned as
 * RESULT_OK with the EXTRA_PASSCODE extra. Any other intent action, and any pause, cancel and
 * close the screen.
 */
package com.ralmeza.acl3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public final class AclPasscode extends Activity implements View.OnClickListener {
    private static final String logTag = AclPasscode.class.getSimpleName();

    private TextView promptView;
    private EditText passcodeInput;
    Button submitButton;

    private void updatePrompt() {
        final int requestCode = getIntent().getIntExtra("requestCode", -1);

        // Code 2 also shows the parental-mode help, and -1 or any other code leaves the prompt
        // unchanged.
        switch (requestCode) {
            case 1:
                promptView.setText(R.string.acl_check_prompt);
                break;
            case 2:
                promptView.setText(R.string.acl_set_prompt);
                AclDialogs.showMessage(this, getText(R.string.acl_help_parental).toString());
                break;
            case 3:
                promptView.setText(R.string.acl_confirm_prompt);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            final String passcode = passcodeInput.getText().toString();

            // An empty entry shows a toast and keeps the screen open for another try.
            if (null == passcode || passcode.isEmpty()) {
                Toast.makeText(this, R.string.acl_empty_passcode, Toast.LENGTH_SHORT).show();
            } else {
                // The settings screen reads the entry back under this same extra key.
                setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_PASSCODE", passcode));

                InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(passcodeInput.getWindowToken(), 0);

                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A wrong action returns RESULT_CANCELED, but the setup below still runs because finish
        // does not return.
        if (!"com.ralmeza.acl3.PASSCODE".equals(getIntent().getAction())) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        setContentView(R.layout.acl_passcode);

        promptView = (TextView)findViewById(R.id.passcodePrompt);

        passcodeInput = (EditText)findViewById(R.id.passcodeEntry);
        passcodeInput.setOnEditorActionListener(new PasscodeEditorListener(this));

        submitButton = (Button)findViewById(R.id.passcodeBtn);
        submitButton.setOnClickListener(this);

        updatePrompt();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Make this intent accessible via getIntent()
        setIntent(intent);

        if (!"com.ralmeza.acl3.PASSCODE".equals(intent.getAction())) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        // Re-reads the prompt from the new intent's requestCode.
        updatePrompt();
    }

    @Override
    public void onPause() {
        super.onPause();

        // A pause always cancels and closes the screen, so a passcode has to be entered in one
        // visit.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any earlier entry each time the screen returns to the foreground.
        if ("com.ralmeza.acl3.PASSCODE".equals(getIntent().getAction()))
            passcodeInput.getText().clear();
    }
}
