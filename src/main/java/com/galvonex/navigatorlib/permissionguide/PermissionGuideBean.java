package com.galvonex.navigatorlib.permissionguide;

import java.util.List;

/**
 * The permission setting guide as read by Gson from permission_setting_guide.json: a list of phone
 * entries, each with the ROM properties that identify the phone.
 */
public class PermissionGuideBean {

    private List<PermissionBean> permission;

    public List<PermissionBean> getPermission() {
        return permission;
    }

    /**
     * One phone model: its name, OS version and the ROM properties that must all match.
     */
    public static class PermissionBean {
        private String phone_name;
        private String phone_os_version;
        private List<RomConfigBean> rom_config;

        public String getPhone_name() {
            return phone_name;
        }

        public String getPhone_os_version() {
            return phone_os_version;
        }

        public List<RomConfigBean> getRom_config() {
            return rom_config;
        }

        /**
         * One ROM property condition: key is the system property name, value an exact match and
         * contain_value a substring match.
         */
        public static class RomConfigBean {
            private String key;
            private String value;
            private String contain_value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }

            public String getContain_value() {
                return contain_value;
            }
        }
    }
}
