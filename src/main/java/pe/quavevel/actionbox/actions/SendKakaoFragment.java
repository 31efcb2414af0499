/*
 * Builds and restores a plugin action that holds a message text and an on/off state chosen by two
 * radio buttons. newInstance passes in a saved bundle only when its action code matches.
 * buildAction turns the current views into a bundle with a blurb, and onCreateView puts a valid
 * saved bundle back into the views.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import pe.quavevel.actionbox.R;

public class SendKakaoFragment extends ActionFragment {
    
    private RadioButton onRadio;
    private RadioButton offRadio;
    private EditText textInput;
    
    public static SendKakaoFragment newInstance(final Bundle bundle, final int actionCode) {
        final SendKakaoFragment f = new SendKakaoFragment();
        f.actionCode = actionCode;
        if (bundle.getInt("actionCode") == actionCode) f.setArguments(bundle);
        else {
            final Bundle args = new Bundle();
            args.putInt("actionCode", actionCode);        	
            // A fresh bundle is marked invalid, so onCreateView leaves the defaults alone.
            args.putBoolean("isValid", false);
            f.setArguments(args);
        }
        return f;   
    }
    
    public Bundle buildAction() {
        
        int stateValue;
    	final Bundle args = new Bundle();
    	
    	// Off maps to 2, and anything else, including on, maps to 1.
    	if (offRadio.isChecked()) stateValue = 2;
    	else stateValue = 1;
    	
    	final String txt = textInput.getText().toString();
    	
    	// Only non-empty text gives a valid bundle. Without text, the keys and the action code are
    	// left out, though the blurb is still written.
    	if (txt.length() > 0) {
    		args.putString("f611", txt);
    		args.putInt("f612", stateValue);
    		args.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f611 f613");
    		args.putInt("actionCode", actionCode);
    		args.putBoolean("isValid", true);
    	} else args.putBoolean("isValid", false);
    	
    	String blurb = "[" + getString(R.string.f61_shorttitle) + "]\n";
    	// Example: on with the text "hi" gives "[short title]\non, hi".
    	blurb += stateValue == 1 ? "on, " : "off, ";
    	blurb += txt;
    		
    	args.putString("blurb", blurb);
       
    	return args;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.f61_sendkakao, container, false /*attachToRoot*/);
        
        onRadio = (RadioButton) view.findViewById(R.id.f61_radio11);
        offRadio = (RadioButton) view.findViewById(R.id.f61_radio12);
        textInput = (EditText) view.findViewById(R.id.f61_edittext1);
        
    	// Off is the default. A restored state of 1 switches to on, and any other value leaves off
    	// checked.
    	offRadio.setChecked(true);
    	
        // Get fragment arguments
        final Bundle args = getArguments();
        
        // Check valid
        if (args != null && args.getBoolean("isValid")) {
        	final String txt = args.getString("f611");
        	final int action = args.getInt("f612");
        	textInput.setText(txt);
        	if (action == 1) onRadio.setChecked(true);
        }
        
        return view;
    }
}
