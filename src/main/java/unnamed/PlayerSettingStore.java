/*
 * Stores the player's shuffle and repeat modes through SettingsStore as enum ordinals written as
 * strings, and reads them back with a default when nothing usable is stored.
 */
package unnamed;

public class PlayerSettingStore {
    public static void SavePlayerShuffleSetting(AppConstants.ShuffleType shuffleType) {
        SettingInfo info = new SettingInfo();
        info.key = AppConstants.AUDIO_SHUFFLE_TYPE;
        info.name = AppConstants.AUDIO_SHUFFLE_TYPE;
        // The ordinal ties stored values to the enum's declaration order, so reordering
        // ShuffleType constants changes what saved settings mean.
        info.value = Integer.toString(shuffleType.ordinal());
        SettingsStore.saveSettingInfo(info);
    }

    public static AppConstants.ShuffleType getShuffleType() {
        SettingInfo shuffleSetting = SettingsStore.getSettingInfo(AppConstants.AUDIO_SHUFFLE_TYPE);
        AppConstants.ShuffleType result;
        if (shuffleSetting == null) {
            result = AppConstants.ShuffleType.Off;
        } else {
            try {
                // A stored "1" selects values()[1]; text that is not a number or an index past the
                // last constant throws and falls back to Off, as does a missing setting.
                result = AppConstants.ShuffleType.values()[Integer.parseInt(shuffleSetting.value)];
            } catch (Throwable e) {
                result = AppConstants.ShuffleType.Off;
            }
        }

        return result;
    }

    public static void SavePlayerRepeatSetting(AppConstants.RepeatType repeatType) {
        SettingInfo info = new SettingInfo();
        info.key = AppConstants.AUDIO_REPEAT_TYPE;
        info.name = AppConstants.AUDIO_REPEAT_TYPE;
        info.value = Integer.toString(repeatType.ordinal());
        SettingsStore.saveSettingInfo(info);
    }

    public static AppConstants.RepeatType getRepeatType() {
        SettingInfo sRepeatSetting = SettingsStore.getSettingInfo(AppConstants.AUDIO_REPEAT_TYPE);
        AppConstants.RepeatType result;
        if (sRepeatSetting == null) {
            result = AppConstants.RepeatType.RepeatAll;
        } else {
            try {
                // Same decoding as the shuffle setting, with RepeatAll as the default for missing,
                // unparseable or out-of-range values.
                result = AppConstants.RepeatType.values()[Integer.parseInt(sRepeatSetting.value)];
            } catch (Throwable e) {
                result = AppConstants.RepeatType.RepeatAll;
            }
        }

        return result;
    }

}
