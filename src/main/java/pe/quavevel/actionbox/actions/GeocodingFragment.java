/*
 * Configures an address-to-coordinates action and shows lookup results. buildAction packs the
 * address and a variable name. handleResponse parses JSON with a results array and lists each
 * formatted address with its lat,lng in the result box. It then copies the first pair to the
 * clipboard and shows a toast. Both buttons share one MapButtonListener, and addressInput is
 * package-visible.
 */
package pe.quavevel.actionbox.actions;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.quavevel.actionbox.R;

public class GeocodingFragment extends ActionFragmentBase {
	EditText addressInput;
	private EditText variableInput;
	private View.OnClickListener buttonClickListener=new MapButtonListener(this);

	/**
	 * Saved arguments are reused only when their actionCode matches; otherwise isValid false is
	 * set, so onCreateView restores nothing.
	 */
	public static GeocodingFragment newInstance(Bundle variables, int actionCode) {
		GeocodingFragment fragment=new GeocodingFragment();
		fragment.actionCode = actionCode;
		if (variables.getInt("actionCode")==actionCode) {
			fragment.setArguments(variables);
		} else {
			Bundle initPack= new Bundle();
			initPack.putInt("actionCode",actionCode);
			initPack.putBoolean("isValid", false);
			fragment.setArguments(initPack);
		}
		return fragment;
	}
	
	public Bundle buildAction() {
		Bundle pushPack=new Bundle();
		String address=addressInput.getText().toString().trim();
		String userInput =variableInput.getText().toString().trim();
		// Both fields are trimmed, so a blank address is rejected; the variable name needs a
		// leading % and an uppercase letter after it.
		if(address.length()<=0||!userInput.matches("%.*[A-Z].*")) {
			pushPack.putBoolean("isValid", false);
		} else {
			pushPack.putString("f121", address);
			pushPack.putInt("actionCode", actionCode);
			pushPack.putBoolean("isValid", true);
			// Names f121 as the key whose text the host may expand variables in.
			pushPack.putString("net.dinglisch.android.tasker.extras.VARIABLE_REPLACE_KEYS", "f121");
			pushPack.putString("f122", userInput);
			setVariableValue(userInput);	// save userInput
			
			pushPack.putString("blurb", "["+getString(R.string.f12_shorttitle)+"]\n"
					+address+", "+userInput);
		}
		return pushPack;
	}

	@Override
	protected void handleResponse(String response) {
		Activity activity=this.getActivity();
		
		// Both strings start empty. A JSONException keeps whatever was appended before it, so a
		// failure before the first location leaves coordinates empty and leads to the no-result
		// branch.
		String result="", coordinates="", copyString;
		try {
			JSONObject root = new JSONObject(response);
			JSONArray jarray=root.getJSONArray("results");
			for(int i=0; i<jarray.length(); i++) {
				JSONObject jobj=jarray.getJSONObject(i);
				result+= jobj.getString("formatted_address")+"\n";
				// jobj is reused for the location object, so the formatted address has to be read
				// before this line.
				jobj = jobj.getJSONObject("geometry").getJSONObject("location");
				result+=jobj.getString("lat")+","+jobj.getString("lng")+"\n";
				// Only the first result's pair is kept for the clipboard; with two results, only
				// the first lat,lng is copied.
				if(i==0){
					coordinates=jobj.getString("lat")+","+jobj.getString("lng");
				}
			}
		} catch (JSONException e) {
		}
		
		EditText resultBox=(EditText) view.findViewById(R.id.f12_edittext2);
		resultBox.setText(result);
		
		// The clipboard is set only when a pair was found; otherwise a fixed message is shown
		// without touching the clipboard.
		if (coordinates.length()!=0) {
			copyString = getString(R.string.copy_to_clip)+coordinates;
			
			ClipData clip=ClipData.newPlainText("text", coordinates);
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setPrimaryClip(clip);
		} else {
			copyString="검색결과가 없습니다";
		}
		
		Toast toast=Toast.makeText(activity, copyString, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view=inflater.inflate(R.layout.f12_geocoding, container, false);
		Button sendCoordinateButton=(Button) view.findViewById(R.id.f12_button1);
		sendCoordinateButton.setOnClickListener(buttonClickListener);
		
		Button mapButton=(Button) view.findViewById(R.id.f12_button2);
		mapButton.setOnClickListener(buttonClickListener);
		
		addressInput=(EditText) view.findViewById(R.id.f12_edittext1);
		variableInput=(EditText) view.findViewById(R.id.f12_edittext3);
		
		Bundle variables=getArguments();
        if(variables!=null&&variables.getBoolean("isValid")) {
        	String address=variables.getString("f121");
        	addressInput.setText(address);
        	String userInput = variables.getString("f122");
        	if (userInput!=null) variableInput.setText(userInput);
        }
        return view;
	}

}
