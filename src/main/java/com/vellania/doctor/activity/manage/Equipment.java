/*
 * Holds one equipment record as six string fields, with a getter and setter for each field, an
 * all-fields constructor and an empty one. EquipmentFragment passes Equipment.class to
 * CommentHttpUtils and gets lists of these records back. It shows each row's name, profile and
 * image path, and opens EI_Url when a row's button is tapped.
 */
package com.vellania.doctor.activity.manage;

public class Equipment {
        private String  EI_ID; //设备Id
        private String EI_Name; //设备Name
        private String EI_ImagePath; //设备图片名称
        /**
         * Creation time is kept as a plain string; nothing here parses or checks its format.
         */
        private String EI_Creatime; //创建时间
        private String EI_profile; //设备介绍
        private String EI_Url; //url

        public String getEI_ID() {
            return EI_ID;
        }

        public void setEI_ID(String EI_ID) {
            this.EI_ID = EI_ID;
        }

        public String getEI_Name() {
            return EI_Name;
        }

        public void setEI_Name(String EI_Name) {
            this.EI_Name = EI_Name;
        }

        public String getEI_ImagePath() {
            return EI_ImagePath;
        }

        public void setEI_ImagePath(String EI_ImagePath) {
            this.EI_ImagePath = EI_ImagePath;
        }

        public String getEI_Creatime() {
            return EI_Creatime;
        }

        public void setEI_Creatime(String EI_Creatime) {
            this.EI_Creatime = EI_Creatime;
        }

        public String getEI_profile() {
            return EI_profile;
        }

        public void setEI_profile(String EI_profile) {
            this.EI_profile = EI_profile;
        }

        public String getEI_Url() {
            return EI_Url;
        }

        public void setEI_Url(String EI_Url) {
            this.EI_Url = EI_Url;
        }

        /**
         * Arguments are taken in field declaration order, so swapping two of the six strings
         * compiles but stores them in the wrong fields.
         */
        public Equipment(String EI_ID, String EI_Name, String EI_ImagePath, String EI_Creatime, String EI_profile, String EI_Url) {
            this.EI_ID = EI_ID;
            this.EI_Name = EI_Name;
            this.EI_ImagePath = EI_ImagePath;
            this.EI_Creatime = EI_Creatime;
            this.EI_profile = EI_profile;
            this.EI_Url = EI_Url;
        }

        public Equipment() {
        }

        @Override
        public String toString() {
            return "Equipment [EI_ID=" + EI_ID + ", EI_Name=" + EI_Name + ", EI_ImagePath=" + EI_ImagePath + ", EI_Creatime=" + EI_Creatime + ", EI_profile=" + EI_profile + ", EI_Url=" + EI_Url + "]";
        }

}
