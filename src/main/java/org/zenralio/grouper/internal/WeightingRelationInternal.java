/*
 * JNA mirror of the weighting relation passed to the native cost-weight calculation. GrouperKernel
 * copies in each public field, storing useTransferFlatrate as 1 or 0, and the field order sets the
 * native layout.
 */
package org.zenralio.grouper.internal;

import com.sun.jna.Structure;

@Structure.FieldOrder({"drg", "costWeight", "firstDayDiscount", "firstDaySurcharge", "surchargePerDay", "discountPerDay", "avgDuration", "transferFlatrate", "useTransferFlatrate"})
public class WeightingRelationInternal extends Structure {
    public String drg = "";
    public int costWeight = 0;
    public int firstDayDiscount = 0;
    public int firstDaySurcharge = 0;
    public int surchargePerDay = 0;
    public int discountPerDay = 0;
    public int avgDuration = 0;
    public int transferFlatrate = 0;
    public int useTransferFlatrate = 0;
}
