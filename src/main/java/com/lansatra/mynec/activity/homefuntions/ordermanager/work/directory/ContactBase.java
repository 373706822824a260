/*
 * Holds one contact's name, number, tag and extra text, and can be serialized. The constructor
 * also derives digits from number. hashCode and equals both use only name, number and tag, so two
 * contacts that differ only in extra or digits are equal and hash alike.
 */
package com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory;

import java.io.Serializable;

/**
 * Base Contact object
 */

public class ContactBase implements Serializable {

    public ContactBase() {}

    public ContactBase(String name,
                        String number,
                        String tag,
                        String extra) {
        this.name = name;
        this.number = number;
        this.tag = tag;
        this.extra = extra;
        if (number != null) {
            // Strips hyphens and whitespace, so "12-34 5" becomes "12345"; with a null number,
            // digits stays null.
            this.digits = number.replaceAll("\\-|\\s", "");
        }
    }

    public String name;
    public String number;
    public String tag;
    public String extra;
    public String digits;

    @Override
    public int hashCode() {
        // Folds the three fields with multiplier 31, counting null as 0, and must use the same
        // fields as equals.
        int hc = 1;
        hc = 31 * hc + (name == null ? 0 : name.hashCode());
        hc = 31 * hc + (number == null ? 0 : number.hashCode());
        hc = 31 * hc + (tag == null ? 0 : tag.hashCode());
        return hc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requiring the exact class means a SortModel never equals a plain ContactBase with the
        // same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ContactBase other = (ContactBase) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (number == null) {
            if (other.number != null) {
                return false;
            }
        } else if (!number.equals(other.number)) {
            return false;
        }
        if (tag == null) {
            if (other.tag != null) {
                return false;
            }
        } else if (!tag.equals(other.tag)) {
            return false;
        }
        return true;
    }

}
