/*
 * Holds the fixed codes that the business layer shares: channel, access and device kinds,
 * statuses, invoice and transaction kinds, payment kinds, group codes and data-reset targets. The
 * class has no methods and no state, and other code reads the fields directly. Every field is a
 * public static final String, except for one double. Short numeric strings such as "1" recur in
 * many families, so a code's meaning depends on which family it is compared against. Compare codes
 * with equals.
 */
package ez.store.middlebusiness.consts;

/**
 * Every field is a compile-time constant, so the compiler copies its value into each class that
 * reads it. A changed value therefore only takes effect in those classes once they are recompiled
 * as well.
 */
public class MiddleConsts {

    /**
     * Channel codes run "1" to "3". These are the same strings as the first access and device
     * codes, so a bare value cannot tell these families apart.
     */
    public static final String CHANNEL_TYPE_DIRECT = "1";

    public static final String CHANNEL_TYPE_PHONE = "2";

    public static final String CHANNEL_TYPE_INTERNET = "3";

    /**
     * Access codes run "1" to "6" with no gaps.
     */
    public static final String ACCESS_TYPE_BACK_OFFICE = "1";

    public static final String ACCESS_TYPE_WEB_POS = "2";

    public static final String ACCESS_TYPE_WIN_POS = "3";

    public static final String ACCESS_TYPE_ANDROID_POS = "4";

    public static final String ACCESS_TYPE_IPHONE_POS = "5";

    public static final String ACCESS_TYPE_IPAD_POS = "6";


    /**
     * Device codes run "1" to "5" and do not follow the access codes. iPad is "3" here but "6" as
     * an access type, while iPhone happens to be "5" in both.
     */
    public static final String DEVICE_TYPE_COMPUTER = "1";

    public static final String DEVICE_TYPE_ANDROID_TABLET = "2";

    public static final String DEVICE_TYPE_IPAD = "3";

    public static final String DEVICE_TYPE_ANDROID_MOBILE = "4";

    public static final String DEVICE_TYPE_IPHONE = "5";

    /**
     * An open session is "1" and a closed one is "0". These are the same strings as YES and NO
     * below.
     */
    public static final String POS_SESSION_STATUS_NORMAL = "1";

    public static final String POS_SESSION_STATUS_CLOSE = "0";

    /**
     * Balance status has two codes: "1" for today and "2" for past.
     */
    public static final String BALANCE_STATUS_TODAY = "1";

    public static final String BALANCE_STATUS_PAST = "2";

    /**
     * The general display status jumps from "1" straight to "7", with nothing in between. So a
     * range check such as "between 1 and 2" would miss the inactive value.
     */
    public static final String DISP_STATUS_ACTIVE = "1";

    public static final String DISP_STATUS_INACTIVE = "7";

    /**
     * Flags are kept as the strings "1" and "0", not as booleans. Test them with
     * YES.equals(value), which also gives false when the value is null.
     */
    public static final String YES = "1";

    public static final String NO = "0";

    /* Trang thai hoa don */
    public static final String INVOICE_DISP_STATUS_SAVED = "1";

    /**
     * Invoice display statuses run from "1" to "7" with no gaps.
     */
    public static final String INVOICE_DISP_STATUS_SAVED_PRINT = "2";

    public static final String INVOICE_DISP_STATUS_SAVED_EMAIL = "3";

    public static final String INVOICE_DISP_STATUS_BILLING = "4";

    public static final String INVOICE_DISP_STATUS_DANG_GIAO_HANG = "5";

    public static final String INVOICE_DISP_STATUS_DA_NHAN_HANG = "6";

    public static final String INVOICE_DISP_STATUS_DA_XAC_NHAN = "7";

    /**
     * Order display statuses run from "1" to "7" and then jump to "9" for XOA. No order status has
     * the value "8".
     */
    public static final String ORDER_DISP_STATUS_CHO_XU_LY = "1";

    public static final String ORDER_DISP_STATUS_DA_XAC_NHAN = "2";

    public static final String ORDER_DISP_STATUS_DA_DONG_GOI = "3";

    public static final String ORDER_DISP_STATUS_DANG_GIAO_HANG = "4";

    public static final String ORDER_DISP_STATUS_DA_GIAO_HANG = "5";

    public static final String ORDER_DISP_STATUS_CHUYEN_HOA_DON = "6";

    public static final String ORDER_DISP_STATUS_HUY = "7";

    public static final String ORDER_DISP_STATUS_XOA = "9";

    /**
     * This value joins the four order statuses "2", "3", "4" and "5" with underscores. It is not a
     * single status itself, so it never equals any one of those four codes.
     */
    public static final String ORDER_DISP_STATUS_TAT_CA_DA_XAC_NHAN = "2_3_4_5";

    /**
     * Delivery statuses run from "1" to "4", then jump to "7" and "9". Those last two are the same
     * strings as the order statuses HUY and XOA above.
     */
    public static final String ORDER_DELIVERY_DISP_STATUS_BAT_DAU_GIAO_HANG = "1";

    public static final String ORDER_DELIVERY_DISP_STATUS_DANG_GIAO_HANG = "2";

    public static final String ORDER_DELIVERY_DISP_STATUS_GIAO_HANG_THANH_CONG = "3";

    public static final String ORDER_DELIVERY_DISP_STATUS_GIAO_HANG_THAT_BAI = "4";

    public static final String ORDER_DELIVERY_DISP_STATUS_HUY = "7";

    public static final String ORDER_DELIVERY_DISP_STATUS_XOA = "9";


    /**
     * Order action codes run from "1" to "3".
     */
    public static final String ORDER_ACTION_TYPE_CONFIRM = "1";

    public static final String ORDER_ACTION_TYPE_CANCEL = "2";

    public static final String ORDER_ACTION_TYPE_PAYMENT = "3";


    /**
     * Order type has two codes, "1" and "2".
     */
    public static final String ORDER_TYPE_KHACH_HANG = "1";

    public static final String ORDER_TYPE_NHA_CUNG_CAP = "2";

    /* Loai hoa don */
    public static final String INVOICE_TYPE_NHAP_HANG = "1";

    /**
     * Each invoice type has the same value as the transaction type with the same suffix; for
     * example, both CHUYEN_KHO_LIEN_CUA_HANG codes are "36". All fifteen invoice values (1–11, 17,
     * 19, 36, 37) also occur as transaction types.
     */
    public static final String INVOICE_TYPE_TRA_HANG_NCC = "2";

    public static final String INVOICE_TYPE_BAN_HANG = "3";

    public static final String INVOICE_TYPE_NHAN_HANG_TRA_LAI = "4";

    public static final String INVOICE_TYPE_KIEM_KHO = "5";

    public static final String INVOICE_TYPE_HUY_HANG = "6";

    public static final String INVOICE_TYPE_CHUYEN_KHO = "7";

    public static final String INVOICE_TYPE_NHAN_CHUYEN_KHO = "8";

    public static final String INVOICE_TYPE_NHAP_TON_DAU_KY = "9";

    public static final String INVOICE_TYPE_PHIEU_THU = "10";

    public static final String INVOICE_TYPE_PHIEU_CHI = "11";

    public static final String INVOICE_TYPE_XUAT_KHO = "17";

    public static final String INVOICE_TYPE_NAP_THE_PREPAID = "19";

    public static final String INVOICE_TYPE_CHUYEN_KHO_LIEN_CUA_HANG = "36";

    public static final String INVOICE_TYPE_NHAN_CHUYEN_KHO_LIEN_CUA_HANG = "37";


    /**
     * The digits in each name match its value without the leading zero. For example,
     * DEPOSIT_TYPE_03 holds "3".
     */
    public static final String DEPOSIT_TYPE_01 = "1";

    public static final String DEPOSIT_TYPE_02 = "2";

    public static final String DEPOSIT_TYPE_03 = "3";

    public static final String DEPOSIT_TYPE_04 = "4";

    public static final String DEPOSIT_TYPE_05 = "5";

    public static final String DEPOSIT_TYPE_06 = "6";

    public static final String DEPOSIT_TYPE_07 = "7";

    public static final String TRANS_TYPE_ALL = "";

    /**
     * Transaction types run from "1" to "43" with no gaps, and then one further code follows at
     * "53".
     */
    public static final String TRANS_TYPE_NHAP_HANG = "1";

    public static final String TRANS_TYPE_TRA_HANG_NCC = "2";

    public static final String TRANS_TYPE_BAN_HANG = "3";

    public static final String TRANS_TYPE_NHAN_HANG_TRA_LAI = "4";

    public static final String TRANS_TYPE_KIEM_KHO = "5";

    public static final String TRANS_TYPE_HUY_HANG = "6";

    public static final String TRANS_TYPE_CHUYEN_KHO = "7";

    public static final String TRANS_TYPE_NHAN_CHUYEN_KHO = "8";

    public static final String TRANS_TYPE_NHAP_TON_DAU_KY = "9";

    public static final String TRANS_TYPE_THU_TIEN_MAT = "10";

    public static final String TRANS_TYPE_CHI_TIEN_MAT = "11";

    public static final String TRANS_TYPE_GIAO_CA_DN = "12";

    public static final String TRANS_TYPE_NHAN_GIAO_CA = "13";

    public static final String TRANS_TYPE_NHAP_CONG_NO_KH_DAU_KY = "14";

    public static final String TRANS_TYPE_CHUYEN_KHOAN = "15";

    public static final String TRANS_TYPE_NHAN_CHUYEN_KHOAN = "16";

    public static final String TRANS_TYPE_XUAT_KHO = "17";

    public static final String TRANS_TYPE_THU_NO_KHACH_HANG_TIEN_MAT = "18";

    public static final String TRANS_TYPE_NAP_THE_PREPAID = "19";

    public static final String TRANS_TYPE_TRA_NO_NCC = "20";

    public static final String TRANS_TYPE_KH_THANH_TOAN_TIEN_MAT = "21";

    public static final String TRANS_TYPE_KH_THANH_TOAN_NGAN_HANG = "22";

    public static final String TRANS_TYPE_KH_THANH_TOAN_THE_PREPAID = "23";

    public static final String TRANS_TYPE_KH_THANH_TOAN_THE_VOUCHER = "24";

    public static final String TRANS_TYPE_THANH_TOAN_NHAP_HANG = "25";

    public static final String TRANS_TYPE_KH_DAT_COC_TIEN_MAT = "26";

    public static final String TRANS_TYPE_KH_DAT_COC_NGAN_HANG = "27";

    public static final String TRANS_TYPE_KH_DAT_COC_THE_PREPAID = "28";

    public static final String TRANS_TYPE_KH_DAT_COC_THE_VOUCHER = "29";

    public static final String TRANS_TYPE_TICH_DIEM = "30";

    public static final String TRANS_TYPE_DOI_THUONG = "31";

    public static final String TRANS_TYPE_CHUYEN_DIEM = "32";

    public static final String TRANS_TYPE_NHAN_DIEM = "33";

    public static final String TRANS_TYPE_NHAP_CONG_NO_NCC_DAU_KY = "34";

    public static final String TRANS_TYPE_THANH_TOAN_TRA_HANG = "35";

    public static final String TRANS_TYPE_CHUYEN_KHO_LIEN_CUA_HANG = "36";

    public static final String TRANS_TYPE_NHAN_CHUYEN_KHO_LIEN_CUA_HANG = "37";

    public static final String TRANS_TYPE_THU_TIEN_TRA_NCC = "38";

    public static final String TRANS_TYPE_TRA_NO_KHACH_HANG = "39";

    public static final String TRANS_TYPE_KH_THANH_TOAN_TIEN_TICH_DIEM = "40";

    public static final String TRANS_TYPE_KH_NHAP_DIEM_TICH_LUY_DAU_KY = "41";

    public static final String TRANS_TYPE_KH_THANH_TOAN_ZALO_PAY = "42";

    public static final String TRANS_TYPE_THU_NO_KHACH_HANG_NGAN_HANG = "43";

    /**
     * No transaction type takes a value from "44" to "52", so "53" follows straight after "43".
     */
    public static final String TRANS_TYPE_KHACH_DAT_HANG = "53";

    /**
     * The thirteen transaction prefixes are all two upper-case letters, and no two are the same.
     */
    public static final String TRANSACTION_PREFIX_BAN_HANG = "BL";

    public static final String TRANSACTION_PREFIX_MUA_HANG = "MH";

    public static final String TRANSACTION_PREFIX_TRA_HANG = "TH";

    public static final String TRANSACTION_PREFIX_KIEM_KHO = "KK";

    public static final String TRANSACTION_PREFIX_CHUYEN_KHO = "CK";

    public static final String TRANSACTION_PREFIX_NHAN_CHUYEN_KHO = "NK";

    public static final String TRANSACTION_PREFIX_HUY_HANG = "HH";

    public static final String TRANSACTION_PREFIX_XUAT_KHO = "XK";

    public static final String TRANSACTION_PREFIX_KHACH_DAT_HANG = "DH";

    public static final String TRANSACTION_PREFIX_CHUYEN_DIEM = "CD";

    public static final String TRANSACTION_PREFIX_CHUYEN_KHO_LIEN_CUA_HANG = "CL";

    public static final String TRANSACTION_PREFIX_NHAN_CHUYEN_KHO_LIEN_CUA_HANG = "NL";

    public static final String TRANSACTION_PREFIX_THU_TIEN_TRA_NCC = "RS";

    /**
     * These four group codes take the values "1" to "4". The numbered GROUP_CODE_n_ family below
     * reuses "1" to "12", so values from the two families overlap.
     */
    public static final String GROUP_CODE_GD_TIEN = "1";

    public static final String GROUP_CODE_GD_HANG = "2";

    public static final String GROUP_CODE_GIAO_GD_TIEN_HANG = "3";

    public static final String GROUP_CODE_GIAO_GIAO_CA = "4";

    /**
     * Product types use "1", "2", "3" and "5". No product type has the value "4".
     */
    public static final String PRODUCT_TYPE_PRODUCT = "1";

    public static final String PRODUCT_TYPE_PACKAGE = "2";

    public static final String PRODUCT_TYPE_SERVICE = "3";

    public static final String PRODUCT_TYPE_MATERIALS = "5";

    /**
     * Direction is "1" for in and "2" for out.
     */
    public static final String RECEIVE_ISSUE_IN = "1";

    public static final String RECEIVE_ISSUE_OUT = "2";


    /* Phiếu thu */
    public static final String RECEIPT_REASON_1_CASH = "1";

    /**
     * Receipt reasons run from "1" to "6", and the digit inside each name equals its value.
     */
    public static final String RECEIPT_REASON_2_CUSTOMER = "2";

    public static final String RECEIPT_REASON_3_BANK = "3";

    public static final String RECEIPT_REASON_4_OTHER = "4";

    public static final String RECEIPT_REASON_5_RETURN_SUPPILER = "5";

    public static final String RECEIPT_REASON_6_CUSTOMER_BY_BANK = "6";

    /* Phiếu chi */
    public static final String PAYMENT_REASON_1_CASH = "1";

    /**
     * The first four payment reasons share their values with the first four receipt reasons.
     */
    public static final String PAYMENT_REASON_2_SUPPLIER = "2";

    public static final String PAYMENT_REASON_3_BANK = "3";

    public static final String PAYMENT_REASON_4_OTHER = "4";

    /**
     * Payment reasons jump from "4" to "8" and leave out "5" to "7". Receipt reasons, by contrast,
     * do use "5" and "6".
     */
    public static final String PAYMENT_REASON_8_CUSTOMER = "8";


    /* tinh trang thanh toan */
    public static final String PAYMENT_STATUS_NOT_PAY = "0";

    /**
     * The order of these codes does not follow the amount paid. Nothing paid is "0", fully paid is
     * "1" and partly paid is "2", so sorting by code puts partly paid last.
     */
    public static final String PAYMENT_STATUS_PAYED = "1";

    public static final String PAYMENT_STATUS_PART_PAYED = "2";


    /**
     * The digit inside each name equals its value, from "1" to "12".
     */
    public static final String GROUP_CODE_1_SALE = "1";

    public static final String GROUP_CODE_2_PAYMENT = "2";

    public static final String GROUP_CODE_3_PREPAID = "3";

    public static final String GROUP_CODE_4_CASH = "4";

    public static final String GROUP_CODE_5_HAND_OVER = "5";

    public static final String GROUP_CODE_6_BUY = "6";

    public static final String GROUP_CODE_7_INVENTORY = "7";

    public static final String GROUP_CODE_8_IMPORT_PRODUCT = "8";

    public static final String GROUP_CODE_9_PAYMENT_SUPPLIER = "9";

    public static final String GROUP_CODE_10_LOYALTY = "10";

    public static final String GROUP_CODE_11_IMPORT_CUSTOMER = "11";

    public static final String GROUP_CODE_12_IMPORT_SUPPLIER = "12";

    /**
     * Cash types "0" to "4" hold the same strings as payment types "0" to "4".
     */
    public static final String CASH_TYPE_0_DEBIT = "0";

    public static final String CASH_TYPE_1_CASH = "1";

    public static final String CASH_TYPE_2_BANK = "2";

    public static final String CASH_TYPE_3_PREPAID = "3";

    public static final String CASH_TYPE_4_VOUCHER = "4";

    /* Loại thanh toán */
    public static final String PAYMENT_TYPE_NOT_PAID = "0";

    /**
     * Payment types go on past the cash types, up to "7". The digit inside each name equals its
     * value.
     */
    public static final String PAYMENT_TYPE_1_CASH = "1";

    public static final String PAYMENT_TYPE_2_BANK = "2";

    public static final String PAYMENT_TYPE_3_PREPAID = "3";

    public static final String PAYMENT_TYPE_4_VOUCHER = "4";

    public static final String PAYMENT_TYPE_5_POINT = "5";

    public static final String PAYMENT_TYPE_6_ZALO_PAY = "6";

    public static final String PAYMENT_TYPE_7_PAY_ON_DELIVERY = "7";

    /**
     * This is the only field that is not a String. Compare it to a number, not to a code string.
     * Its value is zero.
     */
    public static final double LOYALTY_TRANSACTION_NOT_LOYALTY_POINT = 0;

    /**
     * Reset targets use upper-case words equal to their name suffix, not numbers. Because equals
     * is case-sensitive, "product" does not match.
     */
    public static final String RESET_DATA_TYPE_PRODUCT = "PRODUCT";

    public static final String RESET_DATA_TYPE_MATERIAL = "MATERIAL";

    public static final String RESET_DATA_TYPE_CUSTOMER = "CUSTOMER";

    public static final String RESET_DATA_TYPE_SUPPLIER = "SUPPLIER";

    public static final String RESET_DATA_TYPE_ORDER = "ORDER";

    public static final String RESET_DATA_TYPE_INVOICE = "INVOICE";

    public static final String RESET_DATA_TYPE_PRODUCT_BALANCE = "PRODUCT_BALANCE";

    public static final String RESET_DATA_TYPE_MATERIAL_BALANCE = "MATERIAL_BALANCE";

    /**
     * ALL_DATA is a separate ninth value. Nothing here connects it to the eight other reset
     * targets.
     */
    public static final String RESET_DATA_TYPE_ALL_DATA = "ALL_DATA";

}
