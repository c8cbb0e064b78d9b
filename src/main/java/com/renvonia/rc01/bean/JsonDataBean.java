/*
 * Holds device readings parsed from JSON shaped like the sample below: a "data" object with nested
 * "c" and "r" objects plus an integer "chs" and a float "bat". Field names match the sample's keys
 * one for one. The accessors only get and set, with no checks, so callers must handle absent parts
 * themselves.
 */
package com.renvonia.rc01.bean;

import java.util.List;

/**
 * json数据类
 */
public class JsonDataBean {

    /**
     "data": {
          "c": {
              "val": [
                   1920,
                   1021
              ]
          "r": {
              "val": [
                   0.50,
                   0.10,
                   0.10,
                   0.10
              ],
              "gear": [
                   0,
                   1,
                   2,
                   3
              ]
          },
              "chs":0,
              "bat":1.00
               }
      }*/

    public DeviceData data;

    public DeviceData getData() {
        return data;
    }

    public void setData(DeviceData data) {
        this.data = data;
    }

    public static class DeviceData
    {

        /**
         * Any nested object may be null if the source had no such key, so check before reading its
         * lists.
         */
        public DataC c;
        public DataR r;
        public int chs;
        public float bat;

        public DataC getC() {
            return c;
        }

        public void setC(DataC c) {
            this.c = c;
        }

        public DataR getR() {
            return r;
        }

        public void setR(DataR r) {
            this.r = r;
        }

        public int getChs() {
            return chs;
        }

        public void setChs(int chs) {
            this.chs = chs;
        }

        public float getBat() {
            return bat;
        }

        public void setBat(float bat) {
            this.bat = bat;
        }
    }

    public static class DataC
    {
        /**
         * Whole numbers in the sample, such as 1920 and 1021, are held here as Float.
         */
        public List<Float> val;

        public List<Float> getVal() {
            return val;
        }

        public void setVal(List<Float> val) {
            this.val = val;
        }
    }

    public static class DataR
    {
        /**
         * In the sample, val and gear each have four entries that line up by index; nothing here
         * checks that their lengths match.
         */
        public List<Float> val;

        public List<Integer> gear;

        public List<Integer> getGear() {
            return gear;
        }

        public void setGear(List<Integer> gear) {
            this.gear = gear;
        }

        public List<Float> getVal() {
            return val;
        }

        public void setVal(List<Float> val) {
            this.val = val;
        }
    }

}
