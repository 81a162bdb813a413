/*
 * Holds the tariff values for one DRG and builds them from a semicolon-separated line. Decimal
 * columns are stored as integers scaled by 10000, while the first-day discount and surcharge are
 * read as plain integers.
 */
package org.zenralio.grouper;

import java.io.Serializable;
import java.math.BigDecimal;

public class WeightingRelation implements Serializable {

	private static final long serialVersionUID = -5050671073230656138L;
	
	private String drg;
	private int costWeight;
	private int firstDayDiscount;
	private int firstDaySurcharge;
	private int surchargePerDay;
	private int discountPerDay;
	private int avgDuration;
	private int transferFlatrate;
	private boolean useTransferFlatrate;
	
	
	public String getDrg() {
		return drg;
	}
	public void setDrg(String drg) {
		this.drg = drg;
	}
	public int getCostWeight() {
		return costWeight;
	}
	public void setCostWeight(int costWeight) {
		this.costWeight = costWeight;
	}
	public int getFirstDayDiscount() {
		return firstDayDiscount;
	}
	public void setFirstDayDiscount(int firstDayDiscount) {
		this.firstDayDiscount = firstDayDiscount;
	}
	public int getFirstDaySurcharge() {
		return firstDaySurcharge;
	}
	public void setFirstDaySurcharge(int firstDaySurcharge) {
		this.firstDaySurcharge = firstDaySurcharge;
	}
	public int getSurchargePerDay() {
		return surchargePerDay;
	}
	public void setSurchargePerDay(int surchargePerDay) {
		this.surchargePerDay = surchargePerDay;
	}
	public int getDiscountPerDay() {
		return discountPerDay;
	}
	public void setDiscountPerDay(int discountPerDay) {
		this.discountPerDay = discountPerDay;
	}
	public int getAvgDuration() {
		return avgDuration;
	}
	public void setAvgDuration(int avgDuration) {
		this.avgDuration = avgDuration;
	}
	
	
	
	public int getTransferFlatrate() {
		return transferFlatrate;
	}
	
	public void setTransferFlatrate(int transferFlatrate) {
		this.transferFlatrate = transferFlatrate;
	}

	public boolean isUseTransferFlatrate() {
		return useTransferFlatrate;
	}
	
	public void setUseTransferFlatrate(boolean useTransferFlatrate) {
		this.useTransferFlatrate = useTransferFlatrate;
	}
	
	/**
	 * Expects at least eight fields in the order drg, cost weight, average duration, first-day
	 * discount, discount per day, first-day surcharge, surcharge per day, transfer flat rate.
	 * Fewer fields throws ArrayIndexOutOfBoundsException, and an empty field gives 0.
	 */
	public static WeightingRelation parse(String string) {
		WeightingRelation w = new WeightingRelation();
		String strings[] = string.split(";", 9);
		w.drg = strings[0];
		w.costWeight = "".equals(strings[1]) ? 0 : parseDoubleAsIntE4(strings[1]);
		w.avgDuration = "".equals(strings[2]) ? 0 : parseDoubleAsIntE4(strings[2]);
		w.firstDayDiscount = "".equals(strings[3]) ? 0 : Integer.parseInt(strings[3]);
		w.discountPerDay = "".equals(strings[4]) ? 0 : parseDoubleAsIntE4(strings[4]);
		w.firstDaySurcharge = "".equals(strings[5]) ? 0 : Integer.parseInt(strings[5]);
		w.surchargePerDay = "".equals(strings[6]) ? 0 : parseDoubleAsIntE4(strings[6]);
		w.transferFlatrate = "".equals(strings[7]) ? 0 : parseDoubleAsIntE4(strings[7]);
		// The optional ninth field sets the flag only when it equals X in either case after
		// trimming. With a limit of 9, that field also holds any further semicolons, so X;more
		// leaves the flag false.
		if (strings.length > 8) {
			w.useTransferFlatrate = "X".equalsIgnoreCase(strings[8].trim());
		}
		return w;
	}
	
	/**
	 * Scales by 10000 and truncates toward zero: 1.2345 gives 12345 and 0.123456 gives 1234.
	 * intValue keeps only the low 32 bits if the product is too large.
	 */
	private static int parseDoubleAsIntE4(String string) {
		BigDecimal bd = new BigDecimal(string);
		return bd.multiply(BigDecimal.valueOf(10000)).intValue();
	}
	

}
