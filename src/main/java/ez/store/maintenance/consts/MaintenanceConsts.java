package ez.store.maintenance.consts;

/**
 * Constants of the maintenance module that this module reads. STATE_ID_HN and STATE_ID_SG are the
 * state (province) ids of Ha Noi and Sai Gon (Ho Chi Minh City), compared with Customer.stateId in
 * the turnover reports, so they are Long like that field.
 */
public final class MaintenanceConsts {

	/**
	 * Boxed Long: compare with equals, since == compares references.
	 */
	public static final Long STATE_ID_HN = 1L;

	public static final Long STATE_ID_SG = 79L;

	private MaintenanceConsts() {
	}
}
