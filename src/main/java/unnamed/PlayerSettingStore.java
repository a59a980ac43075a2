package unnamed;

public class PlayerSettingStore {
    /**
     * Stored as the enum ordinal, so reordering or inserting ShuffleType constants changes what
     * saved values mean.
     */
    public static void SavePlayerShuffleSetting(AppConstants.ShuffleType shuffleType) {
        SettingInfo info = new SettingInfo();
        info.key = "audio_shuffle_type";
        info.name = "audio_shuffle_type";
        info.value = Integer.toString(shuffleType.ordinal());
        SettingsStore.saveSettingInfo(info);
    }

    /**
     * Falls back to Off when nothing is saved, the value is not a number, or the ordinal is out of
     * range.
     */
    public static AppConstants.ShuffleType getShuffleType() {
        SettingInfo shuffleSetting = SettingsStore.getSettingInfo("audio_shuffle_type");
        AppConstants.ShuffleType result;
        if (shuffleSetting == null) {
            result = AppConstants.ShuffleType.Off;
        } else {
            try {
                result = AppConstants.ShuffleType.values()[Integer.parseInt(shuffleSetting.value)];
            } catch (Throwable e) {
                result = AppConstants.ShuffleType.Off;
            }
        }

        return result;
    }

    /**
     * Same ordinal storage as the shuffle setting, so the RepeatType order must stay stable.
     */
    public static void SavePlayerRepeatSetting(AppConstants.RepeatType repeatType) {
        SettingInfo info = new SettingInfo();
        info.key = "audio_repeat_type";
        info.name = "audio_repeat_type";
        info.value = Integer.toString(repeatType.ordinal());
        SettingsStore.saveSettingInfo(info);
    }

    /**
     * Defaults to RepeatAll on a missing, non-numeric or out-of-range value.
     */
    public static AppConstants.RepeatType getRepeatType() {
        SettingInfo sRepeatSetting = SettingsStore.getSettingInfo("audio_repeat_type");
        AppConstants.RepeatType result;
        if (sRepeatSetting == null) {
            result = AppConstants.RepeatType.RepeatAll;
        } else {
            try {
                result = AppConstants.RepeatType.values()[Integer.parseInt(sRepeatSetting.value)];
            } catch (Throwable e) {
                result = AppConstants.RepeatType.RepeatAll;
            }
        }

        return result;
    }

}
