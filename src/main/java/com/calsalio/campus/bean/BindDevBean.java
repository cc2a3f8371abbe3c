/*
 * Groups three holder types. SchoolInfo and ValCardInfo are inner classes that need an outer
 * instance, while ClassInfo is static, can be built directly and starts with isSelected false.
 */
package com.calsalio.campus.bean;

public class BindDevBean {

      public class SchoolInfo {
        public int schoolId;
        public String schoolName;
    }
      public class  ValCardInfo{
        public int deviceType;
        public String cardNo;
        public int  status;
    }

    public static class ClassInfo {
        public int classDataId;
        public String className;
        public boolean isSelected = false;

        public ClassInfo() {
        }

        public ClassInfo(int classDataId, String className) {
            this.classDataId = classDataId;
            this.className = className;
        }

    }






}
