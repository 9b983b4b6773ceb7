package wits.core.uplink.field;

/**
 * A class for storing the state of a FilterSetField component.
 * This is a bean class that contains getters and setters and
 * keeps track of several parameters.
 */
public class FilterSetFieldDataModel {

	private static final String cvsid = "$Id: FilterSetFieldDataModel.java,v 1.3 2003/09/05 23:25:25 jnorris Exp $";

	/**
	 * The arrays below all have numFilters entries, indexed by filter number. The trailing tags
	 * are the column headers toString prints.
	 */
	protected int numFilters;          			// n
	protected Boolean[] selected;	   			// se
        protected Integer[] downsampling;  			// ds
        protected Float[] compressionRatio;  			// cr
        protected Boolean[] companding;    			// cn
	protected String[] downlinkPriority;		        // dp

	// a default value for the downlink priority
	public static final String DEFAULT_DOWNLINK_PRIORITY = "High";

	/**
	 * Every filter starts unselected, with downsampling 1, compression ratio 16.0, no companding
	 * and the default priority. A negative count throws NegativeArraySizeException, and zero gives
	 * empty arrays.
	 */
	public FilterSetFieldDataModel(int numFilters) {
		this.numFilters = numFilters;
		selected = new Boolean[numFilters];
		downsampling = new Integer[numFilters];
		compressionRatio = new Float[numFilters];
		companding = new Boolean[numFilters];
		downlinkPriority = new String[numFilters];
		for (int i = 0; i < numFilters; i++) {
			selected[i] = Boolean.FALSE;
			downsampling[i] = new Integer(1);
			compressionRatio[i] = new Float(16.0f);
			companding[i] = Boolean.FALSE;
			downlinkPriority[i] = DEFAULT_DOWNLINK_PRIORITY;
		}
	}

	/**
	 * Setters store the value as given, null included, with no range check. An index outside
	 * 0..numFilters-1 throws ArrayIndexOutOfBoundsException.
	 */
	public void setSelected(int filterNum, Boolean select) {
		selected[filterNum] = select;
	}
	public void setDownsampling(int filterNum, Integer downsample) {
		downsampling[filterNum] = downsample;
	}
	public void setCompressionRatio(int filterNum, Float cr) {
		compressionRatio[filterNum] = cr;
	}
	public void setCompanding(int filterNum, Boolean compand) {
		companding[filterNum] = compand;
	}
	public void setDownlinkPriority(int filterNum, String dp) {
		downlinkPriority[filterNum] = dp;
	}

	public int getNumFilters() {
		return numFilters;
	}

	public Boolean getSelected(int filterNum) {
		return selected[filterNum];
	}
	public Integer getDownsampling(int filterNum) {
		return downsampling[filterNum];
	}
	public Float getCompressionRatio(int filterNum) {
		return compressionRatio[filterNum];
	}
	public Boolean getCompanding(int filterNum) {
		return companding[filterNum];
	}
	public String getDownlinkPriority(int filterNum) {
		return downlinkPriority[filterNum];
	}

	/**
	 * Returns a boolean indicating whether two filters are pairable
	 * @param filterNumA One filter
	 * @param filterNumB Another filter
	 * @return A boolean indicating whether two filters are pairable
	 */
	public boolean areFiltersPairable(int filterNumA, int filterNumB) {
		int half = numFilters / 2;	      // cameras are on the left or right
		// Passes only when one filter is on the left and the other on the right. Two filters on
		// the same side are never pairable.
		if (!isLeftFilter(filterNumA) || isLeftFilter(filterNumB)) {
			if (isLeftFilter(filterNumA) || !isLeftFilter(filterNumB)) {
				return false;
			}
		}
		// The comparison calls equals on filter A's value, so a null stored for filter A throws
		// NullPointerException.
		if (!downsampling[filterNumA].equals(downsampling[filterNumB])) {
			return false;
		}
		if (!compressionRatio[filterNumA].equals(compressionRatio[filterNumB])) {
			return false;
		}
		if (!companding[filterNumA].equals(companding[filterNumB])) {
			return false;
		}
		if (!downlinkPriority[filterNumA].equals(downlinkPriority[filterNumB])) {
			return false;
		}
		return true;
	}

	/**
	 * Returns a boolean indicating whether filter is on the
	 * left side, i.e. in the first half of the filters.
	 * @param filterNum Number of the filter being checked
	 * @return A boolean indicating whether filter is on the left side
	 */
	public boolean isLeftFilter(int filterNum) {
		// Integer division: with 5 filters, 5 / 2 = 2, so filters 0 and 1 are left and filters 2
		// through 4 are right.
		return (filterNum < (numFilters / 2));
	}

	public String toString() {
		StringBuffer s = new StringBuffer();
		// Tab-separated table, with one row per filter after this header.
		s.append("n\tse\tds\tcr\tcn\tdp\n");
		for (int i = 0; i < numFilters; i++) {
			s.append(i + "\t");
			s.append(selected[i] + "\t");
			s.append(downsampling[i] + "\t");
			s.append(compressionRatio[i] + "\t");
			s.append(companding[i] + "\t");
			s.append(downlinkPriority[i] + "\n");
		}
		return s.toString();
	}
}
