/*
 * Builds a single-choice dialog over the loaded country list, with the configured nation
 * preselected. Picking an entry dismisses the dialog, saves the choice as a setting, makes that
 * country the active nation and asks the main activity to refresh its genre data.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class NationChoiceDialog {
    private Vector<Country> _countryInfos = null;

    private Dialog dialog = null;

    public NationChoiceDialog() {

    }

    public Dialog createDialogNationChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
        // The list is reloaded on each call and kept in the field, so the click listener can map
        // the chosen index back to a country.
        _countryInfos = CountryLoader.getCountryList();
        CharSequence[] selectItems = new CharSequence[_countryInfos.size()];
        // Stays 0, the first entry, when no code matches the configured nation; with duplicate
        // codes the last match wins.
        int selected = 0;
        for (int index = 0; index < _countryInfos.size(); ++index) {
            selectItems[index] = _countryInfos.elementAt(index).name;
            if (_countryInfos.elementAt(index).code.equals(AppConfig.getNation().code)) {
                selected = index;
            }
        }
        builder.setTitle(AppUtils.getStringResource(R.string.choose_country))
                .setSingleChoiceItems(selectItems, selected, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (_countryInfos != null) {

                            // The setting keeps the display name and stores the country code as
                            // its value. It is saved before the nation is switched and the refresh
                            // is requested.
                            SettingInfo setting = new SettingInfo();
                            setting.key = AppConstants.NATION_SETTING;
                            setting.name =_countryInfos.elementAt(which).name;
                            setting.value = _countryInfos.elementAt(which).code;
                            SettingsStore.saveSettingInfo(setting);
                            AppConfig.setNation(_countryInfos.elementAt(which));
                            MainActivity.getInstance().updateNewGenreData(true);
                        }


                    }
                });


        dialog = builder.create();
        return dialog;
    }
}
