/*
 * Holds a version history parsed from JSON shaped like the sample below: a name, a title and a
 * list of entries. Each entry pairs a version code with its list of log lines. Getters and setters
 * only pass values through.
 */
package com.renvonia.rc01.bean;

import java.util.List;

public class JsonVerLogBean {

    /*
{
    "name":"XYZ",
    "tittle":"XXX",
    "introduction":[
        {
        "code":"1.0.0(pre-release)",
        "log":[
            "ble ota",
            "mfr data added",
            "beacon data added"
         ]
        },
        {
        "code":"0.0.9",(x.x.x)
        "log":[
            "music mode",
            "gesture mode"
         ]
        },
        {
        "code":"0.0.8",(x.x.x)
        "log":[
            "music mode",
            "gesture mode"
         ]
        }
     ]
}*/

    public String name;
    /**
     * Spelled as the sample's "tittle" key, so renaming the field would break the match.
     */
    public String tittle;
    /**
     * Entries keep the source order, newest first in the sample; nothing here sorts them.
     */
    public List<Introduction> introduction;

    public String getTittle() {
        return tittle;
    }

    public void setTittle(String tittle) {
        this.tittle = tittle;
    }

    public List<Introduction> getIntroduction() {
        return introduction;
    }

    public void setIntroduction(List<Introduction> introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class Introduction
    {
        /**
         * Kept as free text such as "1.0.0(pre-release)"; it is not parsed as a number.
         */
        public String code;

        public List<String> log;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<String> getLog() {
            return log;
        }

        public void setLog(List<String> log) {
            this.log = log;
        }
    }
}
