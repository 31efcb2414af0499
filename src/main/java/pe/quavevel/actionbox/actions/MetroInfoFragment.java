/*
 * Configures a subway arrival action. MetroStationClickListener resolves the typed name and fills
 * stationSpinner with that station's lines. MetroSelectionListener records the chosen line and
 * requests direction 1 arrivals. handleResponse labels the up radio from that reply, then requests
 * direction 2 and labels the down radio from the second reply. requestStage is 1 for the first
 * reply and 2 for the second, which is how the two are told apart.
 */
package pe.quavevel.actionbox.actions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.quavevel.actionbox.R;

public class MetroInfoFragment extends ActionFragmentBase {
	/**
	 * stationCodes and frCodes are parallel to the spinner entries; stationCode and frCode hold
	 * the entry that was selected.
	 */
	String stationName, lineName, stationCode, stationCodes[], frCode, frCodes[];
	int requestStage;
	EditText stationInput;
	private EditText variableInput;
	private Button searchButton;
	Spinner stationSpinner;
	RadioButton upLineButton, downLineButton;
	private View.OnClickListener buttonClickListener=new MetroStationClickListener(this);
	private AdapterView.OnItemSelectedListener spinnerListener=new MetroSelectionListener(this);
	/**
	 * Prefix of the arrival request; the station code is appended, followed by /1/1 or /2/1 to
	 * choose the direction.
	 */
	String arrivalUrl="http://openapi.seoul.go.kr:8088/YOUR_API_KEY/json/SearchArrivalInfoByIDService/1/1/";
	
	public static MetroInfoFragment newInstance(Bundle variables, int code) {
		MetroInfoFragment fragment=new MetroInfoFragment();
		fragment.actionCode = code;
		if (variables.getInt("actionCode")==code) {
			fragment.setArguments(variables);
		} else {
			Bundle initpack=new Bundle();
			initpack.putInt("actionCode", code);
			initpack.putBoolean("isValid", false);
			fragment.setArguments(initpack);
		}
		return fragment;
	}

	public Bundle buildAction() {
		Bundle bundle = new Bundle();
		String input =variableInput.getText().toString().trim();
		int radioCheck;
		// Valid only when a line code is set and the variable name starts with % and has an
		// uppercase letter after it.
		if(stationCode==null||stationCode.length()<=0||!input.matches("%.*[A-Z].*")) {
			bundle.putBoolean("isValid", false);
		} else {
			// The direction is stored as 1 when the up radio is checked and as 2 otherwise.
			if(!upLineButton.isChecked()) {
				radioCheck=2;
			} else radioCheck=1;
			bundle.putBoolean("isValid", true);
			bundle.putInt("actionCode",actionCode);
			bundle.putString("f062",stationName);
			bundle.putString("f065",frCode);
			bundle.putString("f061",stationCode);
			bundle.putString("f064",lineName);
			bundle.putInt("f063", radioCheck);
			bundle.putString("f066",input);
			setVariableValue(input);	// save userInput
			bundle.putString("blurb","["+getString(R.string.f06_shorttitle)+"]\n"+stationName
					+", "+lineName+", "+radioCheck+", "+input);
		}
		return bundle;
	}

	@Override
	protected void handleResponse(String result) {
		String lastStation;
		try {
			JSONObject jobj=new JSONObject(result);
			jobj=jobj.getJSONObject("SearchArrivalInfoByIDService");
			JSONArray jArray=jobj.getJSONArray("row");
			// Only the first row's SUBWAYNAME is used, with a fixed suffix added for the radio
			// label.
			lastStation=jArray.getJSONObject(0).getString("SUBWAYNAME");
			lastStation=lastStation+"행"; 
			
			// Any stage other than 1 is treated as the second reply; it only relabels the down
			// radio and starts no further request.
			if (requestStage!=1) {
				downLineButton.setText("하행/외선 - "+lastStation);
			} else {
				upLineButton.setText("상행/내선 - "+lastStation);
				// Set before the second request starts so that its reply takes the other branch.
				requestStage=2;
				// request the other direction
				ApiRequestThread requester=new ApiRequestThread(this,arrivalUrl+stationCode+"/2/1");
				requester.start();
			}
			
		} catch (JSONException e) {
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.view=inflater.inflate(R.layout.f06_metroinfo,container,false);
		
		stationInput=(EditText) this.view.findViewById(R.id.f06_edittext1);
		variableInput=(EditText) this.view.findViewById(R.id.f06_edittext2);
		searchButton=(Button) this.view.findViewById(R.id.f06_button1);
		stationSpinner = (Spinner) this.view.findViewById(R.id.f06_spinner1);
		upLineButton = (RadioButton) this.view.findViewById(R.id.f06_radio11);
		downLineButton = (RadioButton) this.view.findViewById(R.id.f06_radio12);
		
		upLineButton.setChecked(true);
		
		stationSpinner.setOnItemSelectedListener(spinnerListener);
		searchButton.setOnClickListener(buttonClickListener);
		
		Bundle variables=getArguments();
		// Only the text field is restored, and the spinner stays empty until a new search.
		// stationCode comes from the saved bundle, so buildAction can pass without a new
		// selection.
		if(variables!=null&&variables.getBoolean("isValid")) {
			stationName=variables.getString("f062");
			frCode=variables.getString("f065");
			stationCode=variables.getString("f061");
			lineName=variables.getString("f064");
			int radioCheck=variables.getInt("f063");
			if(radioCheck==2) {
				downLineButton.setChecked(true);
			}
			stationInput.setText(stationName);
			String userInput=variables.getString("f066");
			if(userInput!=null) {
				variableInput.setText(userInput);
			}
		}
		
		return this.view;
	}
}
