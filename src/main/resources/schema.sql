-- Schema of the middle-business module for MariaDB: every table and view that its entities map
-- and its SQL names, and the stored procedures that it calls. Loading it again drops and
-- recreates everything, so it always gives the same empty schema.
-- Types follow the code: BIGINT UNSIGNED for BigInteger, BIGINT for Long, INT for Integer,
-- DECIMAL for BigDecimal, DATETIME for Date, VARCHAR for String (not CHAR: a native CHAR(1)
-- result is read as Character), LONGTEXT for @Lob.

SET FOREIGN_KEY_CHECKS = 0;
DROP TABLE IF EXISTS tbl_users;
DROP TABLE IF EXISTS tbl_locations;
DROP TABLE IF EXISTS tbl_location_categories;
DROP TABLE IF EXISTS tbl_pos_tokens;
DROP TABLE IF EXISTS tbl_product_materials;
DROP TABLE IF EXISTS tbl_action_events;
DROP TABLE IF EXISTS tbl_action_logs;
DROP TABLE IF EXISTS tbl_cash_balances;
DROP TABLE IF EXISTS tbl_cash_drawer_balance_logs;
DROP TABLE IF EXISTS tbl_cash_drawer_balances;
DROP TABLE IF EXISTS tbl_cash_transactions;
DROP TABLE IF EXISTS tbl_collect_debit_invoice_transactions;
DROP TABLE IF EXISTS tbl_customer_balances;
DROP TABLE IF EXISTS tbl_customer_categories;
DROP TABLE IF EXISTS tbl_customer_order_addresses;
DROP TABLE IF EXISTS tbl_customer_prepaid_cards;
DROP TABLE IF EXISTS tbl_customers;
DROP TABLE IF EXISTS tbl_invoice_codes;
DROP TABLE IF EXISTS tbl_invoice_detail_extends;
DROP TABLE IF EXISTS tbl_invoice_detail_taxes;
DROP TABLE IF EXISTS tbl_invoice_details;
DROP TABLE IF EXISTS tbl_invoice_logs;
DROP TABLE IF EXISTS tbl_invoice_payments;
DROP TABLE IF EXISTS tbl_invoice_types;
DROP TABLE IF EXISTS tbl_invoices;
DROP TABLE IF EXISTS tbl_loyalty_balances;
DROP TABLE IF EXISTS tbl_loyalty_objects;
DROP TABLE IF EXISTS tbl_loyalty_programs;
DROP TABLE IF EXISTS tbl_loyalty_transactions;
DROP TABLE IF EXISTS tbl_manufactures;
DROP TABLE IF EXISTS tbl_notification_invoices;
DROP TABLE IF EXISTS tbl_order_addresses;
DROP TABLE IF EXISTS tbl_order_codes;
DROP TABLE IF EXISTS tbl_order_deliveries;
DROP TABLE IF EXISTS tbl_order_detail_taxes;
DROP TABLE IF EXISTS tbl_order_detail_temps;
DROP TABLE IF EXISTS tbl_order_details;
DROP TABLE IF EXISTS tbl_order_temps;
DROP TABLE IF EXISTS tbl_orders;
DROP TABLE IF EXISTS tbl_pos_balance_logs;
DROP TABLE IF EXISTS tbl_pos_balances;
DROP TABLE IF EXISTS tbl_prepaid_transactions;
DROP TABLE IF EXISTS tbl_product_balances;
DROP TABLE IF EXISTS tbl_product_categories;
DROP TABLE IF EXISTS tbl_product_transactions;
DROP TABLE IF EXISTS tbl_product_unit_product;
DROP TABLE IF EXISTS tbl_product_units;
DROP TABLE IF EXISTS tbl_products;
DROP TABLE IF EXISTS tbl_request_logs;
DROP TABLE IF EXISTS tbl_stores;
DROP TABLE IF EXISTS tbl_supplier_balances;
DROP TABLE IF EXISTS tbl_suppliers;
DROP TABLE IF EXISTS tbl_system_params;
DROP TABLE IF EXISTS tbl_transaction_types;

CREATE TABLE tbl_users (
    user_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    location_id BIGINT,
    user_name VARCHAR(255),
    user_full_name VARCHAR(255),
    disp_status VARCHAR(255),
    PRIMARY KEY (user_id)
);

CREATE TABLE tbl_locations (
    location_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    location_name VARCHAR(255),
    default_location_category_id BIGINT,
    disp_status VARCHAR(255),
    PRIMARY KEY (location_id)
);

CREATE TABLE tbl_location_categories (
    location_category_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    parent_id BIGINT,
    category_name VARCHAR(255),
    disp_status VARCHAR(255),
    PRIMARY KEY (location_category_id)
);

-- The materials that make up a product (the base of the material views).
CREATE TABLE tbl_product_materials (
    product_id BIGINT UNSIGNED NOT NULL,
    material_id BIGINT UNSIGNED NOT NULL,
    material_unit_id BIGINT NOT NULL,
    quantity DECIMAL(20,4),
    PRIMARY KEY (product_id, material_id, material_unit_id)
);

CREATE TABLE tbl_pos_tokens (
    pos_token_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    location_id BIGINT,
    user_name VARCHAR(255),
    cash_drawer_id BIGINT,
    PRIMARY KEY (pos_token_id)
);

CREATE TABLE tbl_action_events (
    action_event_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    object_id VARCHAR(255),
    object_name VARCHAR(255),
    object_type VARCHAR(255),
    object_value LONGTEXT,
    action_type VARCHAR(255),
    action_date DATETIME,
    action_user VARCHAR(255),
    action_user_full_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    account_id BIGINT,
    account_no VARCHAR(255),
    reg_dttm DATETIME,
    PRIMARY KEY (action_event_id)
);

CREATE TABLE tbl_action_logs (
    action_log_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    action_type VARCHAR(255),
    action_date DATETIME,
    object_type VARCHAR(255),
    object_id BIGINT UNSIGNED,
    object_code VARCHAR(255),
    field_id BIGINT,
    field_type VARCHAR(255),
    new_value VARCHAR(255),
    user_name VARCHAR(255),
    user_full_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    reg_dttm DATETIME,
    PRIMARY KEY (action_log_id)
);

CREATE TABLE tbl_cash_balances (
    cash_balance_id BIGINT NOT NULL AUTO_INCREMENT,
    location_id BIGINT,
    balance_date DATETIME,
    balance_status VARCHAR(255),
    cash_balance_dn DECIMAL(20,4),
    loan_amount_dn DECIMAL(20,4),
    commission_amount_dn DECIMAL(20,4),
    customer_order_amount_dn DECIMAL(20,4),
    customer_deposit_amount_dn DECIMAL(20,4),
    supplier_order_amount_dn DECIMAL(20,4),
    supplier_deposit_amount_dn DECIMAL(20,4),
    debt_amount_dn DECIMAL(20,4),
    taking_over_amount_dn DECIMAL(20,4),
    purchase_amount DECIMAL(20,4),
    sale_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    destroy_amount DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    cash_in_amount DECIMAL(20,4),
    cash_out_amount DECIMAL(20,4),
    return_to_supplier_amount DECIMAL(20,4),
    getback_from_customer_amount DECIMAL(20,4),
    customer_order_amount DECIMAL(20,4),
    customer_deposit_amount DECIMAL(20,4),
    supplier_order_amount DECIMAL(20,4),
    supplier_deposit_amount DECIMAL(20,4),
    debt_amount DECIMAL(20,4),
    hand_over_amount DECIMAL(20,4),
    take_over_amount DECIMAL(20,4),
    taking_over_amount DECIMAL(20,4),
    cash_balance DECIMAL(20,4),
    account_id BIGINT,
    account_no VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    location_name VARCHAR(255),
    PRIMARY KEY (cash_balance_id)
);

CREATE TABLE tbl_cash_drawer_balance_logs (
    cash_drawer_balance_log_id BIGINT NOT NULL AUTO_INCREMENT,
    cash_drawer_balance_id BIGINT,
    cash_drawer_id BIGINT,
    hand_over_user_name VARCHAR(255),
    hand_over_user_full_name VARCHAR(255),
    take_over_user_name VARCHAR(255),
    take_over_user_full_name VARCHAR(255),
    from_dttm DATETIME,
    to_dttm DATETIME,
    pos_session_status VARCHAR(255),
    balance_status VARCHAR(255),
    pos_balance_dn DECIMAL(20,4),
    purchase_amount DECIMAL(20,4),
    sale_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    destroy_amount DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    cash_in_amount DECIMAL(20,4),
    cash_out_amount DECIMAL(20,4),
    return_to_supplier_amount DECIMAL(20,4),
    getback_from_customer_amount DECIMAL(20,4),
    customer_order_amount DECIMAL(20,4),
    customer_deposit_amount DECIMAL(20,4),
    supplier_order_amount DECIMAL(20,4),
    supplier_deposit_amount DECIMAL(20,4),
    debt_amount DECIMAL(20,4),
    pos_balance DECIMAL(20,4),
    hand_over_amount DECIMAL(20,4),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    location_name VARCHAR(255),
    PRIMARY KEY (cash_drawer_balance_log_id)
);

CREATE TABLE tbl_cash_drawer_balances (
    cash_drawer_balance_id BIGINT NOT NULL AUTO_INCREMENT,
    cash_drawer_id BIGINT,
    hand_over_user_name VARCHAR(255),
    hand_over_user_full_name VARCHAR(255),
    take_over_user_name VARCHAR(255),
    take_over_user_full_name VARCHAR(255),
    from_dttm DATETIME,
    to_dttm DATETIME,
    pos_session_status VARCHAR(255),
    balance_status VARCHAR(255),
    pos_balance_dn DECIMAL(20,4),
    purchase_amount DECIMAL(20,4),
    sale_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    destroy_amount DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    cash_in_amount DECIMAL(20,4),
    cash_out_amount DECIMAL(20,4),
    return_to_supplier_amount DECIMAL(20,4),
    getback_from_customer_amount DECIMAL(20,4),
    customer_order_amount DECIMAL(20,4),
    customer_deposit_amount DECIMAL(20,4),
    supplier_order_amount DECIMAL(20,4),
    supplier_deposit_amount DECIMAL(20,4),
    debt_amount DECIMAL(20,4),
    pos_balance DECIMAL(20,4),
    hand_over_amount DECIMAL(20,4),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    location_name VARCHAR(255),
    PRIMARY KEY (cash_drawer_balance_id)
);

CREATE TABLE tbl_cash_transactions (
    cash_transaction_id BIGINT NOT NULL AUTO_INCREMENT,
    transaction_code VARCHAR(255),
    transaction_type VARCHAR(255),
    transaction_name VARCHAR(255),
    transaction_description VARCHAR(255),
    group_code VARCHAR(255),
    cash_type VARCHAR(255),
    payment_type VARCHAR(255),
    receive_issue VARCHAR(255),
    ref_transaction_id BIGINT UNSIGNED,
    ref_transaction_code VARCHAR(255),
    transaction_date DATETIME,
    transaction_user VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    card_id BIGINT,
    card_code VARCHAR(255),
    card_holder_name VARCHAR(255),
    amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (cash_transaction_id)
);

CREATE TABLE tbl_collect_debit_invoice_transactions (
    collect_debit_invoice_transaction_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    account_no VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    debit_amount DECIMAL(20,4),
    location_id BIGINT,
    ref_transaction_code VARCHAR(255),
    ref_transaction_id BIGINT UNSIGNED,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    transaction_code VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (collect_debit_invoice_transaction_id)
);

-- The amounts that sales and receipts add to start at 0 on the rows that the native inserts of
-- CustomerBalanceManagerBean add without them.
CREATE TABLE tbl_customer_balances (
    customer_balance_id BIGINT NOT NULL AUTO_INCREMENT,
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_full_name VARCHAR(255),
    balance_date DATETIME,
    balance_status VARCHAR(255),
    balance_amount_dn DECIMAL(20,4),
    loan_limit_dn DECIMAL(20,4),
    loan_amount_dn DECIMAL(20,4),
    turnover_dn DECIMAL(20,4),
    loyalty_points_dn DECIMAL(20,4),
    order_amount_dn DECIMAL(20,4),
    deposit_amount_dn DECIMAL(20,4),
    reduction_amount_dn DECIMAL(20,4),
    payment_by_bank_dn DECIMAL(20,4),
    payment_by_cash_dn DECIMAL(20,4),
    payment_by_prepaid_dn DECIMAL(20,4),
    payment_by_voucher_dn DECIMAL(20,4),
    balance_amount DECIMAL(20,4) DEFAULT 0,
    loan_limit DECIMAL(20,4),
    loan_amount DECIMAL(20,4) DEFAULT 0,
    turnover DECIMAL(20,4) DEFAULT 0,
    loyalty_points DECIMAL(20,4) DEFAULT 0,
    order_amount DECIMAL(20,4),
    deposit_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (customer_balance_id)
);

CREATE TABLE tbl_customer_categories (
    customer_category_id BIGINT NOT NULL AUTO_INCREMENT,
    category_name VARCHAR(255),
    parent_id BIGINT,
    level_depth INT,
    tree_path VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (customer_category_id)
);

CREATE TABLE tbl_customer_order_addresses (
    cus_order_addr_id BIGINT NOT NULL AUTO_INCREMENT,
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    receiver_name VARCHAR(255),
    receiver_phone VARCHAR(255),
    receiver_address VARCHAR(255),
    is_default VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    disp_status VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    PRIMARY KEY (cus_order_addr_id)
);

CREATE TABLE tbl_customer_prepaid_cards (
    prepaid_card_id BIGINT NOT NULL,
    cash_in_amount DECIMAL(20,4),
    prepaid_balance_amount DECIMAL(20,4),
    account_id BIGINT,
    disp_status VARCHAR(255),
    PRIMARY KEY (prepaid_card_id)
);

CREATE TABLE tbl_customers (
    customer_id BIGINT UNSIGNED NOT NULL,
    customer_code VARCHAR(255),
    customer_full_name VARCHAR(255),
    customer_type VARCHAR(255),
    customer_category_id BIGINT,
    birthday DATETIME,
    contact_phone VARCHAR(255),
    mobile VARCHAR(255),
    email VARCHAR(255),
    address VARCHAR(255),
    is_close_partner VARCHAR(255),
    is_default VARCHAR(255),
    country_id BIGINT,
    state_id BIGINT,
    district_id BIGINT,
    last_buy_dttm DATETIME,
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (customer_id)
);

CREATE TABLE tbl_invoice_codes (
    invoice_code_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    invoice_code VARCHAR(255),
    invoice_type VARCHAR(255),
    location_id BIGINT,
    account_id BIGINT,
    PRIMARY KEY (invoice_code_id)
);

CREATE TABLE tbl_invoice_detail_extends (
    invoice_detail_id BIGINT UNSIGNED NOT NULL,
    invoice_code VARCHAR(255),
    invoice_id BIGINT UNSIGNED,
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    price_big_sale DECIMAL(20,4),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (invoice_detail_id)
);

CREATE TABLE tbl_invoice_detail_taxes (
    invoice_detail_tax_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    invoice_id BIGINT UNSIGNED,
    invoice_detail_id BIGINT UNSIGNED,
    tax_category_id BIGINT,
    tax_category_name VARCHAR(255),
    tax_percent DECIMAL(20,4),
    tax_amount DECIMAL(20,4),
    account_id BIGINT,
    location_id BIGINT,
    PRIMARY KEY (invoice_detail_tax_id)
);

CREATE TABLE tbl_invoice_details (
    invoice_detail_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    invoice_id BIGINT UNSIGNED,
    invoice_code VARCHAR(255),
    invoice_type VARCHAR(255),
    invoice_name VARCHAR(255),
    channel_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    receive_issue VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    partner_location_id BIGINT,
    partner_location_name VARCHAR(255),
    partner_store_id BIGINT,
    partner_store_name VARCHAR(255),
    product_id BIGINT UNSIGNED,
    product_code VARCHAR(255),
    product_type VARCHAR(255),
    product_name VARCHAR(255),
    product_balance_option VARCHAR(255),
    product_material_option VARCHAR(255),
    tax_category_id BIGINT,
    tax_percent DECIMAL(20,4),
    product_category_id BIGINT,
    category_name VARCHAR(255),
    product_industry_id BIGINT,
    industry_name VARCHAR(255),
    manufacture_id BIGINT,
    manufacture_name VARCHAR(255),
    product_unit_id BIGINT,
    unit_name VARCHAR(255),
    base_unit_id BIGINT,
    base_unit_name VARCHAR(255),
    quantity DECIMAL(20,4),
    base_quantity DECIMAL(20,4),
    change_quantity DECIMAL(20,4),
    receive_quantity DECIMAL(20,4),
    issue_quantity DECIMAL(20,4),
    wholesale_price DECIMAL(20,4),
    product_price DECIMAL(20,4),
    reduction_price DECIMAL(20,4),
    reduction_percent DECIMAL(20,4),
    price DECIMAL(20,4),
    current_average_price DECIMAL(20,4),
    average_price DECIMAL(20,4),
    wholesale_amount DECIMAL(20,4),
    product_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    invoice_reduction_percent DECIMAL(20,4),
    tax_amount DECIMAL(20,4),
    amount DECIMAL(20,4),
    include_tax_amount DECIMAL(20,4),
    profit_amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    invoice_date DATETIME,
    invoice_user VARCHAR(255),
    invoice_full_name VARCHAR(255),
    to_user VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    session_id BIGINT,
    area_id BIGINT,
    area_name VARCHAR(255),
    table_id BIGINT,
    table_name VARCHAR(255),
    num_of_guest INT,
    reg_user VARCHAR(255),
    reg_dttm DATETIME,
    upd_user VARCHAR(255),
    upd_dttm DATETIME,
    PRIMARY KEY (invoice_detail_id)
);

CREATE TABLE tbl_invoice_logs (
    invoice_log_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    invoice_id BIGINT UNSIGNED,
    invoice_code VARCHAR(255),
    invoice_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    location_id BIGINT,
    partner_location_id BIGINT,
    store_id BIGINT,
    partner_store_id BIGINT,
    amount DECIMAL(20,4),
    quantity DECIMAL(20,4),
    pay_amount DECIMAL(20,4),
    invoice_date DATETIME,
    invoice_user VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    supplier_id BIGINT,
    description LONGTEXT,
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    session_id BIGINT,
    log_action VARCHAR(255),
    log_date DATETIME,
    log_user VARCHAR(255),
    PRIMARY KEY (invoice_log_id)
);

CREATE TABLE tbl_invoice_payments (
    invoice_payment_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    invoice_id BIGINT UNSIGNED,
    invoice_code VARCHAR(255),
    invoice_type VARCHAR(255),
    payment_type VARCHAR(255),
    amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    payment_date DATETIME,
    payment_user VARCHAR(255),
    card_id BIGINT,
    card_code VARCHAR(255),
    card_holder_name VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    description VARCHAR(255),
    reg_user VARCHAR(255),
    reg_dttm DATETIME,
    PRIMARY KEY (invoice_payment_id)
);

CREATE TABLE tbl_invoice_types (
    invoice_type_id BIGINT NOT NULL AUTO_INCREMENT,
    invoice_type_label VARCHAR(255),
    invoice_type_value BIGINT,
    PRIMARY KEY (invoice_type_id)
);

CREATE TABLE tbl_invoices (
    invoice_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    invoice_code VARCHAR(255),
    invoice_type VARCHAR(255),
    invoice_name VARCHAR(255),
    origin_id BIGINT UNSIGNED,
    origin_invoice_code VARCHAR(255),
    ref_transaction_code VARCHAR(255),
    channel_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    receive_issue VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    partner_location_id BIGINT,
    partner_location_name VARCHAR(255),
    partner_store_id BIGINT,
    partner_store_name VARCHAR(255),
    quantity DECIMAL(20,4),
    current_quantity DECIMAL(20,4),
    change_quantity DECIMAL(20,4),
    receive_quantity DECIMAL(20,4),
    issue_quantity DECIMAL(20,4),
    wholesale_amount DECIMAL(20,4),
    product_amount DECIMAL(20,4),
    product_reduction_amount DECIMAL(20,4),
    total_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    reduction_percent DECIMAL(20,4),
    pre_tax_amount DECIMAL(20,4),
    tax_amount DECIMAL(20,4),
    tax_description VARCHAR(255),
    amount DECIMAL(20,4),
    profit_amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    pay_amount DECIMAL(20,4),
    cash_amount DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    payment_by_point DECIMAL(20,4),
    change_amount DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    loyalty_points DECIMAL(20,4),
    invoice_date DATETIME,
    invoice_user VARCHAR(255),
    invoice_full_name VARCHAR(255),
    confirm_date DATETIME,
    confirm_user VARCHAR(255),
    confirm_full_name VARCHAR(255),
    cancel_date DATETIME,
    cancel_user VARCHAR(255),
    cancel_full_name VARCHAR(255),
    effective_date DATETIME,
    effective_time VARCHAR(255),
    package_date DATETIME,
    package_user VARCHAR(255),
    package_full_name VARCHAR(255),
    delivery_date DATETIME,
    delivery_user VARCHAR(255),
    delivery_full_name VARCHAR(255),
    checkin_date DATETIME,
    checkout_date DATETIME,
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_phone VARCHAR(255),
    customer_address VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    card_id BIGINT,
    card_code VARCHAR(255),
    card_holder_name VARCHAR(255),
    receive_issue_name VARCHAR(255),
    receive_issue_phone VARCHAR(255),
    receive_issue_address VARCHAR(255),
    deposit_reason VARCHAR(255),
    deposit_reason_name VARCHAR(255),
    from_user VARCHAR(255),
    from_full_name VARCHAR(255),
    to_user VARCHAR(255),
    to_full_name VARCHAR(255),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    payment_type VARCHAR(255),
    payment_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    session_id BIGINT,
    area_id BIGINT,
    area_name VARCHAR(255),
    table_id BIGINT,
    table_name VARCHAR(255),
    num_of_guest INT,
    reg_user VARCHAR(255),
    reg_dttm DATETIME,
    upd_user VARCHAR(255),
    upd_dttm DATETIME,
    cfr_user VARCHAR(255),
    cfr_dttm DATETIME,
    surcharge_percent DECIMAL(20,4),
    surcharge_amount DECIMAL(20,4),
    PRIMARY KEY (invoice_id)
);

CREATE TABLE tbl_loyalty_balances (
    loyalty_balance_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    account_no VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    disp_status VARCHAR(255),
    location_id BIGINT,
    loyalty_point DECIMAL(20,4),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (loyalty_balance_id)
);

CREATE TABLE tbl_loyalty_objects (
    loyalty_object_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    account_no VARCHAR(255),
    customer_category_id BIGINT,
    customer_id BIGINT UNSIGNED,
    disp_status VARCHAR(255),
    location_id BIGINT,
    loyalty_object_type VARCHAR(255),
    loyalty_program_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    description VARCHAR(255),
    PRIMARY KEY (loyalty_object_id)
);

CREATE TABLE tbl_loyalty_programs (
    loyalty_program_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    account_no VARCHAR(255),
    begin_date DATETIME,
    convert_cash DECIMAL(20,4),
    convert_point DECIMAL(20,4),
    disp_status VARCHAR(255),
    exchange_cash DECIMAL(20,4),
    exchange_point DECIMAL(20,4),
    expiration_date DATETIME,
    location_id BIGINT,
    minimum_purchase DECIMAL(20,4),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    object_type VARCHAR(255),
    description VARCHAR(255),
    PRIMARY KEY (loyalty_program_id)
);

CREATE TABLE tbl_loyalty_transactions (
    loyalty_transaction_id BIGINT NOT NULL AUTO_INCREMENT,
    transaction_code VARCHAR(255),
    transaction_type VARCHAR(255),
    transaction_name VARCHAR(255),
    transaction_date DATETIME,
    transaction_user VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    amount DECIMAL(20,4),
    loyalty_point DECIMAL(20,4),
    payment_by_point DECIMAL(20,4),
    disp_status VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    PRIMARY KEY (loyalty_transaction_id)
);

CREATE TABLE tbl_manufactures (
    manufacture_id BIGINT NOT NULL AUTO_INCREMENT,
    manufacture_name VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (manufacture_id)
);

CREATE TABLE tbl_notification_invoices (
    notification_id BIGINT NOT NULL AUTO_INCREMENT,
    invoice_id BIGINT UNSIGNED,
    invoice_code VARCHAR(255),
    invoice_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    invoice_amount DECIMAL(20,4),
    pay_amount DECIMAL(20,4),
    quantity DECIMAL(20,4),
    invoice_date DATETIME,
    action_type VARCHAR(255),
    action_date DATETIME,
    action_user VARCHAR(255),
    action_user_full_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    account_id BIGINT,
    account_no VARCHAR(255),
    disp_status VARCHAR(255),
    reg_dttm DATETIME,
    PRIMARY KEY (notification_id)
);

CREATE TABLE tbl_order_addresses (
    order_address_id BIGINT NOT NULL AUTO_INCREMENT,
    order_id BIGINT UNSIGNED,
    order_code VARCHAR(255),
    cus_order_addr_id BIGINT,
    appointment_date DATETIME,
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    disp_status VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (order_address_id)
);

CREATE TABLE tbl_order_codes (
    order_code_id BIGINT NOT NULL AUTO_INCREMENT,
    order_code VARCHAR(255),
    order_type VARCHAR(255),
    location_id BIGINT,
    PRIMARY KEY (order_code_id)
);

CREATE TABLE tbl_order_deliveries (
    order_delivery_id BIGINT NOT NULL,
    order_id BIGINT UNSIGNED,
    location_id BIGINT,
    account_id BIGINT,
    PRIMARY KEY (order_delivery_id)
);

CREATE TABLE tbl_order_detail_taxes (
    order_detail_tax_id BIGINT NOT NULL AUTO_INCREMENT,
    order_id BIGINT UNSIGNED,
    location_id BIGINT,
    account_id BIGINT,
    PRIMARY KEY (order_detail_tax_id)
);

CREATE TABLE tbl_order_detail_temps (
    order_detail_id BIGINT UNSIGNED NOT NULL,
    order_id BIGINT UNSIGNED,
    order_code VARCHAR(255),
    order_type VARCHAR(255),
    order_name VARCHAR(255),
    channel_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    receive_issue VARCHAR(255),
    receive_issue_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    product_id BIGINT UNSIGNED,
    product_code VARCHAR(255),
    product_type VARCHAR(255),
    product_name VARCHAR(255),
    product_balance_option VARCHAR(255),
    product_material_option VARCHAR(255),
    product_category_id BIGINT,
    category_name VARCHAR(255),
    product_industry_id BIGINT,
    industry_name VARCHAR(255),
    manufacture_id BIGINT,
    manufacture_name VARCHAR(255),
    product_unit_id BIGINT,
    unit_name VARCHAR(255),
    base_unit_id BIGINT,
    base_unit_name VARCHAR(255),
    quantity DECIMAL(20,4),
    base_quantity DECIMAL(20,4),
    receive_quantity DECIMAL(20,4),
    issue_quantity DECIMAL(20,4),
    wholesale_price DECIMAL(20,4),
    product_price DECIMAL(20,4),
    reduction_price DECIMAL(20,4),
    reduction_percent DECIMAL(20,4),
    price DECIMAL(20,4),
    current_average_price DECIMAL(20,4),
    average_price DECIMAL(20,4),
    wholesale_amount DECIMAL(20,4),
    product_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    invoice_reduction_percent DECIMAL(20,4),
    invoice_surcharge_percent DECIMAL(20,4),
    tax_category_id BIGINT,
    tax_category_name VARCHAR(255),
    tax_percent DECIMAL(20,4),
    tax_amount DECIMAL(20,4),
    amount DECIMAL(20,4),
    include_tax_amount DECIMAL(20,4),
    profit_amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    order_date DATETIME,
    order_user VARCHAR(255),
    order_full_name VARCHAR(255),
    effective_date DATETIME,
    effective_time VARCHAR(255),
    delivery_date DATETIME,
    delivery_user VARCHAR(255),
    delivery_full_name VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    session_id BIGINT,
    area_id BIGINT,
    area_name VARCHAR(255),
    table_id BIGINT,
    table_name VARCHAR(255),
    num_of_guest INT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    cfr_dttm DATETIME,
    cfr_user VARCHAR(255),
    PRIMARY KEY (order_detail_id)
);

CREATE TABLE tbl_order_details (
    order_detail_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    order_id BIGINT UNSIGNED,
    order_code VARCHAR(255),
    order_type VARCHAR(255),
    order_name VARCHAR(255),
    channel_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    receive_issue VARCHAR(255),
    receive_issue_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    product_id BIGINT UNSIGNED,
    product_code VARCHAR(255),
    product_type VARCHAR(255),
    product_name VARCHAR(255),
    product_balance_option VARCHAR(255),
    product_material_option VARCHAR(255),
    product_category_id BIGINT,
    category_name VARCHAR(255),
    product_industry_id BIGINT,
    industry_name VARCHAR(255),
    manufacture_id BIGINT,
    manufacture_name VARCHAR(255),
    product_unit_id BIGINT,
    unit_name VARCHAR(255),
    base_unit_id BIGINT,
    base_unit_name VARCHAR(255),
    quantity DECIMAL(20,4),
    base_quantity DECIMAL(20,4),
    receive_quantity DECIMAL(20,4),
    issue_quantity DECIMAL(20,4),
    wholesale_price DECIMAL(20,4),
    product_price DECIMAL(20,4),
    reduction_price DECIMAL(20,4),
    reduction_percent DECIMAL(20,4),
    price DECIMAL(20,4),
    current_average_price DECIMAL(20,4),
    average_price DECIMAL(20,4),
    wholesale_amount DECIMAL(20,4),
    product_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    invoice_reduction_percent DECIMAL(20,4),
    invoice_surcharge_percent DECIMAL(20,4),
    tax_category_id BIGINT,
    tax_category_name VARCHAR(255),
    tax_percent DECIMAL(20,4),
    tax_amount DECIMAL(20,4),
    amount DECIMAL(20,4),
    include_tax_amount DECIMAL(20,4),
    profit_amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    order_date DATETIME,
    order_user VARCHAR(255),
    order_full_name VARCHAR(255),
    effective_date DATETIME,
    effective_time VARCHAR(255),
    delivery_date DATETIME,
    delivery_user VARCHAR(255),
    delivery_full_name VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    session_id BIGINT,
    area_id BIGINT,
    area_name VARCHAR(255),
    table_id BIGINT,
    table_name VARCHAR(255),
    num_of_guest INT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    cfr_dttm DATETIME,
    cfr_user VARCHAR(255),
    PRIMARY KEY (order_detail_id)
);

CREATE TABLE tbl_order_temps (
    order_id BIGINT UNSIGNED NOT NULL,
    order_code VARCHAR(255),
    order_type VARCHAR(255),
    order_name VARCHAR(255),
    origin_id BIGINT UNSIGNED,
    origin_order_code VARCHAR(255),
    ref_transaction_code VARCHAR(255),
    channel_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    receive_issue VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    quantity DECIMAL(20,4),
    receive_quantity DECIMAL(20,4),
    issue_quantity DECIMAL(20,4),
    wholesale_amount DECIMAL(20,4),
    product_amount DECIMAL(20,4),
    product_reduction_amount DECIMAL(20,4),
    total_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    reduction_percent DECIMAL(20,4),
    pre_tax_amount DECIMAL(20,4),
    tax_amount DECIMAL(20,4),
    amount DECIMAL(20,4),
    profit_amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    pay_amount DECIMAL(20,4),
    cash_amount DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    change_amount DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    loyalty_points DECIMAL(20,4),
    order_date DATETIME,
    order_user VARCHAR(255),
    order_full_name VARCHAR(255),
    confirm_date DATETIME,
    confirm_user VARCHAR(255),
    confirm_full_name VARCHAR(255),
    cancel_date DATETIME,
    cancel_user VARCHAR(255),
    cancel_full_name VARCHAR(255),
    effective_date DATETIME,
    effective_time VARCHAR(255),
    package_date DATETIME,
    package_user VARCHAR(255),
    package_full_name VARCHAR(255),
    delivery_date DATETIME,
    delivery_user VARCHAR(255),
    delivery_full_name VARCHAR(255),
    invoice_date DATETIME,
    invoice_user VARCHAR(255),
    invoice_full_name VARCHAR(255),
    checkin_date DATETIME,
    checkout_date DATETIME,
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_phone VARCHAR(255),
    customer_address VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    receive_issue_name VARCHAR(255),
    receive_issue_phone VARCHAR(255),
    receive_issue_address VARCHAR(255),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    payment_type VARCHAR(255),
    payment_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    cfr_dttm DATETIME,
    cfr_user VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    session_id BIGINT,
    area_id BIGINT,
    area_name VARCHAR(255),
    table_id BIGINT,
    table_name VARCHAR(255),
    num_of_guest INT,
    tax_description VARCHAR(255),
    surcharge_amount DECIMAL(20,4),
    surcharge_percent DECIMAL(20,4),
    PRIMARY KEY (order_id)
);

CREATE TABLE tbl_orders (
    order_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    order_code VARCHAR(255),
    order_type VARCHAR(255),
    order_name VARCHAR(255),
    origin_id BIGINT UNSIGNED,
    origin_order_code VARCHAR(255),
    ref_transaction_code VARCHAR(255),
    channel_type VARCHAR(255),
    access_type VARCHAR(255),
    device_type VARCHAR(255),
    receive_issue VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    quantity DECIMAL(20,4),
    receive_quantity DECIMAL(20,4),
    issue_quantity DECIMAL(20,4),
    wholesale_amount DECIMAL(20,4),
    product_amount DECIMAL(20,4),
    product_reduction_amount DECIMAL(20,4),
    total_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    reduction_percent DECIMAL(20,4),
    pre_tax_amount DECIMAL(20,4),
    tax_amount DECIMAL(20,4),
    amount DECIMAL(20,4),
    profit_amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    pay_amount DECIMAL(20,4),
    cash_amount DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    payment_by_point DECIMAL(20,4),
    change_amount DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    loyalty_points DECIMAL(20,4),
    order_date DATETIME,
    order_user VARCHAR(255),
    order_full_name VARCHAR(255),
    confirm_date DATETIME,
    confirm_user VARCHAR(255),
    confirm_full_name VARCHAR(255),
    cancel_date DATETIME,
    cancel_user VARCHAR(255),
    cancel_full_name VARCHAR(255),
    effective_date DATETIME,
    effective_time VARCHAR(255),
    package_date DATETIME,
    package_user VARCHAR(255),
    package_full_name VARCHAR(255),
    delivery_date DATETIME,
    delivery_user VARCHAR(255),
    delivery_full_name VARCHAR(255),
    invoice_date DATETIME,
    invoice_user VARCHAR(255),
    invoice_full_name VARCHAR(255),
    checkin_date DATETIME,
    checkout_date DATETIME,
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_phone VARCHAR(255),
    customer_address VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    receive_issue_name VARCHAR(255),
    receive_issue_phone VARCHAR(255),
    receive_issue_address VARCHAR(255),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    payment_type VARCHAR(255),
    payment_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    cfr_dttm DATETIME,
    cfr_user VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    session_id BIGINT,
    area_id BIGINT,
    area_name VARCHAR(255),
    table_id BIGINT,
    table_name VARCHAR(255),
    num_of_guest INT,
    tax_description VARCHAR(255),
    surcharge_amount DECIMAL(20,4),
    surcharge_percent DECIMAL(20,4),
    PRIMARY KEY (order_id)
);

CREATE TABLE tbl_pos_balance_logs (
    pos_balance_log_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    pos_balance_id BIGINT UNSIGNED,
    cash_drawer_id BIGINT,
    user_name VARCHAR(255),
    user_full_name VARCHAR(255),
    from_dttm DATETIME,
    to_dttm DATETIME,
    pos_session_status VARCHAR(255),
    balance_status VARCHAR(255),
    pos_balance_dn DECIMAL(20,4),
    purchase_amount DECIMAL(20,4),
    sale_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    destroy_amount DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    cash_in_amount DECIMAL(20,4),
    cash_out_amount DECIMAL(20,4),
    return_to_supplier_amount DECIMAL(20,4),
    getback_from_customer_amount DECIMAL(20,4),
    customer_order_amount DECIMAL(20,4),
    customer_deposit_amount DECIMAL(20,4),
    supplier_order_amount DECIMAL(20,4),
    supplier_deposit_amount DECIMAL(20,4),
    debt_amount DECIMAL(20,4),
    pos_balance DECIMAL(20,4),
    hand_over_amount DECIMAL(20,4),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    location_name VARCHAR(255),
    PRIMARY KEY (pos_balance_log_id)
);

CREATE TABLE tbl_pos_balances (
    pos_balance_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    cash_drawer_id BIGINT,
    user_name VARCHAR(255),
    user_full_name VARCHAR(255),
    from_dttm DATETIME,
    to_dttm DATETIME,
    pos_session_status VARCHAR(255),
    balance_status VARCHAR(255),
    pos_balance_dn DECIMAL(20,4),
    purchase_amount DECIMAL(20,4),
    sale_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    destroy_amount DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    commission_amount DECIMAL(20,4),
    cash_in_amount DECIMAL(20,4),
    cash_out_amount DECIMAL(20,4),
    return_to_supplier_amount DECIMAL(20,4),
    getback_from_customer_amount DECIMAL(20,4),
    customer_order_amount DECIMAL(20,4),
    customer_deposit_amount DECIMAL(20,4),
    supplier_order_amount DECIMAL(20,4),
    supplier_deposit_amount DECIMAL(20,4),
    debt_amount DECIMAL(20,4),
    pos_balance DECIMAL(20,4),
    hand_over_amount DECIMAL(20,4),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    location_name VARCHAR(255),
    PRIMARY KEY (pos_balance_id)
);

CREATE TABLE tbl_prepaid_transactions (
    prepaid_transaction_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    transaction_code VARCHAR(255),
    transaction_type VARCHAR(255),
    transaction_name VARCHAR(255),
    transaction_description VARCHAR(255),
    receive_issue VARCHAR(255),
    ref_transaction_id BIGINT UNSIGNED,
    ref_transaction_code VARCHAR(255),
    transaction_date DATETIME,
    transaction_user VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_code VARCHAR(255),
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    card_id BIGINT,
    card_code VARCHAR(255),
    card_holder_name VARCHAR(255),
    amount DECIMAL(20,4),
    receive_amount DECIMAL(20,4),
    issue_amount DECIMAL(20,4),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    PRIMARY KEY (prepaid_transaction_id)
);

CREATE TABLE tbl_product_balances (
    product_balance_id BIGINT NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    product_id BIGINT UNSIGNED,
    product_code VARCHAR(255),
    product_type VARCHAR(255),
    product_name VARCHAR(255),
    manufacture_id BIGINT,
    manufacture_name VARCHAR(255),
    product_unit_id BIGINT,
    unit_name VARCHAR(255),
    product_category_id BIGINT,
    category_name VARCHAR(255),
    balance_date DATETIME,
    balance_status VARCHAR(255),
    product_balance_dn DECIMAL(20,4),
    portfolio_amount_dn DECIMAL(20,4),
    product_balance DECIMAL(20,4),
    purchase_quantity DECIMAL(20,4),
    sale_quantity DECIMAL(20,4),
    product_in_quantity DECIMAL(20,4),
    product_out_quantity DECIMAL(20,4),
    destroy_quantity DECIMAL(20,4),
    reduction_quantity DECIMAL(20,4),
    return_to_supplier_quantity DECIMAL(20,4),
    getback_from_customer_quantity DECIMAL(20,4),
    average_price DECIMAL(20,4),
    portfolio_amount DECIMAL(20,4),
    supplier_order_quantity DECIMAL(20,4),
    customer_order_quantity DECIMAL(20,4),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    PRIMARY KEY (product_balance_id)
);

CREATE TABLE tbl_product_categories (
    product_category_id BIGINT NOT NULL AUTO_INCREMENT,
    category_name VARCHAR(255),
    parent_id BIGINT,
    level_depth INT,
    tree_path VARCHAR(255),
    commission_rate DECIMAL(20,4),
    margin_rate DECIMAL(20,4),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (product_category_id)
);

CREATE TABLE tbl_product_transactions (
    product_transaction_id BIGINT NOT NULL AUTO_INCREMENT,
    transaction_code VARCHAR(255),
    transaction_type VARCHAR(255),
    transaction_name VARCHAR(255),
    transaction_description VARCHAR(255),
    group_code VARCHAR(255),
    group_name VARCHAR(255),
    receive_issue VARCHAR(255),
    ref_transaction_id BIGINT UNSIGNED,
    ref_transaction_code VARCHAR(255),
    transaction_date DATETIME,
    transaction_user VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    store_id BIGINT,
    store_name VARCHAR(255),
    customer_id BIGINT UNSIGNED,
    customer_name VARCHAR(255),
    customer_category_id BIGINT,
    customer_category_name VARCHAR(255),
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    product_id BIGINT UNSIGNED,
    product_code VARCHAR(255),
    product_type VARCHAR(255),
    product_name VARCHAR(255),
    product_unit_id BIGINT,
    unit_name VARCHAR(255),
    base_unit_id BIGINT,
    base_unit_name VARCHAR(255),
    product_category_id BIGINT,
    category_name VARCHAR(255),
    manufacture_id BIGINT,
    manufacture_name VARCHAR(255),
    quantity DECIMAL(20,4),
    base_quantity DECIMAL(20,4),
    receive_quantity DECIMAL(20,4),
    issue_quantity DECIMAL(20,4),
    current_average_price DECIMAL(20,4),
    average_price DECIMAL(20,4),
    description VARCHAR(255),
    disp_status VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (product_transaction_id)
);

CREATE TABLE tbl_product_unit_product (
    product_id BIGINT UNSIGNED NOT NULL,
    product_unit_id BIGINT NOT NULL,
    default_unit VARCHAR(255),
    quantity DECIMAL(20,4),
    wholesale_price DECIMAL(20,4),
    average_price DECIMAL(20,4),
    price DECIMAL(20,4),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (product_id, product_unit_id)
);

CREATE TABLE tbl_product_units (
    product_unit_id BIGINT NOT NULL AUTO_INCREMENT,
    unit_name VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (product_unit_id)
);

CREATE TABLE tbl_products (
    product_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    account_id BIGINT,
    account_no VARCHAR(255),
    average_price DECIMAL(20,4),
    default_product_category_id BIGINT,
    default_product_industry_id BIGINT,
    default_product_unit_id BIGINT,
    description LONGTEXT,
    disp_status VARCHAR(255),
    lang_id BIGINT,
    link_rewrite VARCHAR(255),
    manufacture_id BIGINT,
    max_stock_qty BIGINT,
    meta_description VARCHAR(255),
    meta_keywords VARCHAR(255),
    meta_title VARCHAR(255),
    min_stock_qty BIGINT,
    price DECIMAL(20,4),
    retail_price DECIMAL(20,4),
    include_tax_price DECIMAL(20,4),
    product_code VARCHAR(255),
    product_name VARCHAR(255),
    product_type VARCHAR(255),
    reduction_from DATETIME,
    reduction_percent DECIMAL(20,4),
    reduction_price DECIMAL(20,4),
    reduction_to DATETIME,
    tax_percent DECIMAL(20,4),
    guarantee_time BIGINT,
    guarantee_time_unit VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    short_description LONGTEXT,
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    wholesale_price DECIMAL(20,4),
    location_id BIGINT,
    product_material_option VARCHAR(255),
    product_balance_option VARCHAR(255),
    sell_negative_option VARCHAR(255),
    wholesale_price_option VARCHAR(255),
    include_tax_option VARCHAR(255),
    min_price DECIMAL(20,4),
    max_price DECIMAL(20,4),
    PRIMARY KEY (product_id)
);

CREATE TABLE tbl_request_logs (
    request_log_id BIGINT UNSIGNED NOT NULL AUTO_INCREMENT,
    object_id BIGINT UNSIGNED,
    object_code VARCHAR(255),
    object_type VARCHAR(255),
    status VARCHAR(255),
    body LONGTEXT,
    action_date DATETIME,
    user_name VARCHAR(255),
    user_full_name VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    reg_dttm DATETIME,
    PRIMARY KEY (request_log_id)
);

CREATE TABLE tbl_stores (
    store_id BIGINT NOT NULL,
    store_name VARCHAR(255),
    store_type VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    location_id BIGINT,
    PRIMARY KEY (store_id)
);

CREATE TABLE tbl_supplier_balances (
    supplier_balance_id BIGINT NOT NULL AUTO_INCREMENT,
    supplier_id BIGINT,
    supplier_name VARCHAR(255),
    balance_date DATETIME,
    balance_status VARCHAR(255),
    balance_amount_dn DECIMAL(20,4),
    loan_limit_dn DECIMAL(20,4),
    loan_amount_dn DECIMAL(20,4),
    turnover_dn DECIMAL(20,4),
    loyalty_points_dn DECIMAL(20,4),
    order_amount_dn DECIMAL(20,4),
    deposit_amount_dn DECIMAL(20,4),
    reduction_amount_dn DECIMAL(20,4),
    payment_by_bank_dn DECIMAL(20,4),
    payment_by_cash_dn DECIMAL(20,4),
    payment_by_prepaid_dn DECIMAL(20,4),
    payment_by_voucher_dn DECIMAL(20,4),
    balance_amount DECIMAL(20,4),
    loan_limit DECIMAL(20,4),
    loan_amount DECIMAL(20,4),
    turnover DECIMAL(20,4),
    loyalty_points DECIMAL(20,4),
    order_amount DECIMAL(20,4),
    deposit_amount DECIMAL(20,4),
    reduction_amount DECIMAL(20,4),
    payment_by_bank DECIMAL(20,4),
    payment_by_cash DECIMAL(20,4),
    payment_by_prepaid DECIMAL(20,4),
    payment_by_voucher DECIMAL(20,4),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    location_name VARCHAR(255),
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (supplier_balance_id)
);

CREATE TABLE tbl_suppliers (
    supplier_id BIGINT NOT NULL AUTO_INCREMENT,
    supplier_name VARCHAR(255),
    phone VARCHAR(255),
    fax VARCHAR(255),
    email VARCHAR(255),
    address VARCHAR(255),
    state_id BIGINT,
    is_default VARCHAR(255),
    disp_status VARCHAR(255),
    account_id BIGINT,
    account_no VARCHAR(255),
    location_id BIGINT,
    reg_dttm DATETIME,
    reg_user VARCHAR(255),
    upd_dttm DATETIME,
    upd_user VARCHAR(255),
    PRIMARY KEY (supplier_id)
);

CREATE TABLE tbl_system_params (
    param_id BIGINT NOT NULL,
    param_name VARCHAR(255),
    param_value VARCHAR(255),
    account_id BIGINT,
    location_id BIGINT,
    PRIMARY KEY (param_id)
);

CREATE TABLE tbl_transaction_types (
    transaction_type_id BIGINT NOT NULL AUTO_INCREMENT,
    transaction_type VARCHAR(255),
    transaction_code VARCHAR(255),
    transaction_name VARCHAR(255),
    transaction_description VARCHAR(255),
    group_code VARCHAR(255),
    group_name VARCHAR(255),
    cash_type VARCHAR(255),
    cash_receive_issue VARCHAR(255),
    product_receive_issue VARCHAR(255),
    payment_type VARCHAR(255),
    PRIMARY KEY (transaction_type_id)
);

CREATE INDEX tbl_invoices_location_id ON tbl_invoices (location_id);
CREATE INDEX tbl_cash_transactions_account_transdate ON tbl_cash_transactions (account_id, transaction_date);

-- The transaction types of MiddleConsts.TRANS_TYPE_*: code prefix, group, cash and product
-- direction (1 in, 2 out) and payment type that the transactions of each type copy.
INSERT INTO tbl_transaction_types (transaction_type, transaction_code, transaction_name, transaction_description, group_code, group_name, cash_type, cash_receive_issue, product_receive_issue, payment_type) VALUES
('1', 'MH', 'Purchase', 'Purchase', '6', 'Buy', '1', '2', '1', '1'),
('2', 'TH', 'Return to supplier', 'Return to supplier', '6', 'Buy', '1', '1', '2', '1'),
('3', 'BL', 'Sale', 'Sale', '1', 'Sale', '1', '1', '2', '1'),
('4', 'TL', 'Customer return', 'Customer return', '1', 'Sale', '1', '2', '1', '1'),
('5', 'KK', 'Inventory count', 'Inventory count', '7', 'Inventory', NULL, NULL, '1', NULL),
('6', 'HH', 'Destroy', 'Destroy', '7', 'Inventory', NULL, NULL, '2', NULL),
('7', 'CK', 'Transfer out', 'Transfer out', '7', 'Inventory', NULL, NULL, '2', NULL),
('8', 'NK', 'Transfer in', 'Transfer in', '7', 'Inventory', NULL, NULL, '1', NULL),
('9', 'TD', 'Opening stock', 'Opening stock', '8', 'Import product', NULL, NULL, '1', NULL),
('10', 'PT', 'Cash receipt', 'Cash receipt', '4', 'Cash', '1', '1', NULL, '1'),
('11', 'PC', 'Cash payment', 'Cash payment', '4', 'Cash', '1', '2', NULL, '1'),
('12', 'GC', 'Shift hand-over', 'Shift hand-over', '5', 'Hand over', '1', '2', NULL, '1'),
('13', 'NC', 'Shift take-over', 'Shift take-over', '5', 'Hand over', '1', '1', NULL, '1'),
('14', 'NO', 'Opening customer debt', 'Opening customer debt', '11', 'Import customer', '0', '1', NULL, '0'),
('15', 'CT', 'Bank transfer out', 'Bank transfer out', '4', 'Cash', '2', '2', NULL, '2'),
('16', 'NT', 'Bank transfer in', 'Bank transfer in', '4', 'Cash', '2', '1', NULL, '2'),
('17', 'XK', 'Stock out', 'Stock out', '7', 'Inventory', NULL, NULL, '2', NULL),
('18', 'TN', 'Customer debt collected in cash', 'Customer debt collected in cash', '2', 'Payment', '1', '1', NULL, '1'),
('19', 'NP', 'Prepaid card top-up', 'Prepaid card top-up', '3', 'Prepaid', '1', '1', NULL, '1'),
('20', 'TR', 'Supplier debt paid', 'Supplier debt paid', '9', 'Payment supplier', '1', '2', NULL, '1'),
('21', 'KT', 'Customer paid in cash', 'Customer paid in cash', '1', 'Sale', '1', '1', NULL, '1'),
('22', 'KN', 'Customer paid by bank', 'Customer paid by bank', '1', 'Sale', '2', '1', NULL, '2'),
('23', 'KP', 'Customer paid by prepaid card', 'Customer paid by prepaid card', '1', 'Sale', '3', '1', NULL, '3'),
('24', 'KV', 'Customer paid by voucher', 'Customer paid by voucher', '1', 'Sale', '4', '1', NULL, '4'),
('25', 'TM', 'Purchase paid', 'Purchase paid', '6', 'Buy', '1', '2', NULL, '1'),
('26', 'DC', 'Deposit in cash', 'Deposit in cash', '1', 'Sale', '1', '1', NULL, '1'),
('27', 'DN', 'Deposit by bank', 'Deposit by bank', '1', 'Sale', '2', '1', NULL, '2'),
('28', 'DP', 'Deposit by prepaid card', 'Deposit by prepaid card', '1', 'Sale', '3', '1', NULL, '3'),
('29', 'DV', 'Deposit by voucher', 'Deposit by voucher', '1', 'Sale', '4', '1', NULL, '4'),
('30', 'TC', 'Points earned', 'Points earned', '10', 'Loyalty', NULL, NULL, NULL, NULL),
('31', 'DT', 'Points redeemed', 'Points redeemed', '10', 'Loyalty', NULL, NULL, NULL, NULL),
('32', 'CD', 'Points transferred out', 'Points transferred out', '10', 'Loyalty', NULL, NULL, NULL, NULL),
('33', 'ND', 'Points transferred in', 'Points transferred in', '10', 'Loyalty', NULL, NULL, NULL, NULL),
('34', 'NN', 'Opening supplier debt', 'Opening supplier debt', '12', 'Import supplier', '0', '2', NULL, '0'),
('35', 'TT', 'Return refunded', 'Return refunded', '1', 'Sale', '1', '2', NULL, '1'),
('36', 'CL', 'Chain transfer out', 'Chain transfer out', '7', 'Inventory', NULL, NULL, '2', NULL),
('37', 'NL', 'Chain transfer in', 'Chain transfer in', '7', 'Inventory', NULL, NULL, '1', NULL),
('38', 'RS', 'Supplier return refunded', 'Supplier return refunded', '9', 'Payment supplier', '1', '1', NULL, '1'),
('39', 'TK', 'Customer debt paid back', 'Customer debt paid back', '2', 'Payment', '1', '2', NULL, '1'),
('40', 'KD', 'Customer paid by points', 'Customer paid by points', '1', 'Sale', '5', '1', NULL, '5'),
('41', 'DD', 'Opening loyalty points', 'Opening loyalty points', '10', 'Loyalty', NULL, NULL, NULL, NULL),
('42', 'KZ', 'Customer paid by ZaloPay', 'Customer paid by ZaloPay', '1', 'Sale', '6', '1', NULL, '6'),
('43', 'TB', 'Customer debt collected by bank', 'Customer debt collected by bank', '2', 'Payment', '2', '1', NULL, '2'),
('53', 'DH', 'Customer order', 'Customer order', '1', 'Sale', NULL, NULL, NULL, NULL);

-- Views of the entity.vo classes.

CREATE OR REPLACE VIEW view_product_balances AS
SELECT p.product_id, p.product_code, p.product_type, p.product_name, p.default_product_category_id,
       p.manufacture_id, p.default_product_unit_id, p.wholesale_price, p.price,
       CAST(NULL AS DECIMAL(20,4)) AS price_big_sale, p.retail_price, p.include_tax_price,
       p.max_stock_qty, p.min_stock_qty, p.disp_status, p.short_description, p.description,
       p.account_id, p.account_no, COALESCE(b.location_id, p.location_id) AS location_id,
       b.location_name, b.balance_date, b.balance_status, b.product_balance_dn, b.portfolio_amount_dn,
       m.manufacture_name, u.unit_name, c.parent_id, c.level_depth, c.tree_path, c.category_name,
       b.product_balance, b.purchase_quantity, b.sale_quantity, b.product_in_quantity,
       b.product_out_quantity, b.destroy_quantity, b.reduction_quantity,
       b.return_to_supplier_quantity, b.getback_from_customer_quantity, b.average_price,
       b.portfolio_amount, b.supplier_order_quantity, b.customer_order_quantity, b.store_id,
       b.store_name, CAST(NULL AS CHAR(255)) AS product_image_path, CAST(NULL AS BINARY) AS product_image_content, p.product_material_option,
       p.product_balance_option, p.sell_negative_option, p.wholesale_price_option,
       p.include_tax_option, CAST(NULL AS SIGNED) AS default_tax_category_id, p.tax_percent,
       CAST(NULL AS CHAR(255)) AS color, p.guarantee_time, p.guarantee_time_unit, p.reg_dttm
FROM tbl_products p
LEFT JOIN tbl_product_balances b ON b.product_id = p.product_id AND b.balance_status = '1'
LEFT JOIN tbl_product_categories c ON c.product_category_id = p.default_product_category_id
LEFT JOIN tbl_product_units u ON u.product_unit_id = p.default_product_unit_id
LEFT JOIN tbl_manufactures m ON m.manufacture_id = p.manufacture_id;

CREATE OR REPLACE VIEW view_products AS
SELECT p.product_id, p.account_id, p.location_id, p.product_code, p.product_type, p.product_name,
       p.default_product_category_id, c.category_name, p.default_product_unit_id, u.unit_name,
       p.manufacture_id, m.manufacture_name, p.disp_status
FROM tbl_products p
LEFT JOIN tbl_product_categories c ON c.product_category_id = p.default_product_category_id
LEFT JOIN tbl_product_units u ON u.product_unit_id = p.default_product_unit_id
LEFT JOIN tbl_manufactures m ON m.manufacture_id = p.manufacture_id;

CREATE OR REPLACE VIEW view_customers AS
SELECT c.customer_id, c.account_id, c.customer_code, c.customer_full_name, c.customer_category_id,
       cc.tree_path, c.state_id AS customer_state_id, c.disp_status
FROM tbl_customers c
LEFT JOIN tbl_customer_categories cc ON cc.customer_category_id = c.customer_category_id;

-- A row per material of a product: the material's own product row, unit and category.
CREATE OR REPLACE VIEW view_materials AS
SELECT pm.product_id, pm.material_id, pm.material_unit_id, p.account_id, p.location_id,
       p.product_code, p.product_type, p.product_name, p.default_product_category_id, c.category_name,
       p.default_product_unit_id, du.unit_name AS default_product_unit_name, p.manufacture_id,
       m.manufacture_name, mu.unit_name, pm.quantity, upu.quantity AS unit_quantity,
       p.product_balance_option, p.disp_status
FROM tbl_product_materials pm
JOIN tbl_products p ON p.product_id = pm.material_id
LEFT JOIN tbl_product_categories c ON c.product_category_id = p.default_product_category_id
LEFT JOIN tbl_product_units du ON du.product_unit_id = p.default_product_unit_id
LEFT JOIN tbl_product_units mu ON mu.product_unit_id = pm.material_unit_id
LEFT JOIN tbl_manufactures m ON m.manufacture_id = p.manufacture_id
LEFT JOIN tbl_product_unit_product upu ON upu.product_id = pm.material_id AND upu.product_unit_id = pm.material_unit_id;

-- The materials used by each invoice detail.
CREATE OR REPLACE VIEW view_invoice_materials AS
SELECT d.invoice_detail_id, pm.material_id, pm.material_unit_id, i.account_id, i.location_id,
       i.location_name, i.invoice_code, i.invoice_type, i.invoice_date, i.invoice_user,
       i.invoice_full_name, i.channel_type, i.customer_id, i.customer_name, i.customer_category_id,
       cc.tree_path AS customer_tree_path, mp.product_code AS material_code,
       mp.product_name AS material_name, mu.unit_name AS material_unit_name,
       mp.default_product_category_id AS material_category_id,
       mc.category_name AS material_category_name, mc.tree_path AS material_tree_path,
       d.base_quantity, pm.quantity AS material_quantity,
       mp.wholesale_price AS material_wholesale_price, i.disp_status, i.reg_user
FROM tbl_invoice_details d
JOIN tbl_invoices i ON i.invoice_id = d.invoice_id
JOIN tbl_product_materials pm ON pm.product_id = d.product_id
JOIN tbl_products mp ON mp.product_id = pm.material_id
LEFT JOIN tbl_product_units mu ON mu.product_unit_id = pm.material_unit_id
LEFT JOIN tbl_product_categories mc ON mc.product_category_id = mp.default_product_category_id
LEFT JOIN tbl_customer_categories cc ON cc.customer_category_id = i.customer_category_id;

-- The materials used by each order detail.
CREATE OR REPLACE VIEW view_order_materials AS
SELECT d.order_detail_id, pm.material_id, pm.material_unit_id, o.account_id, o.location_id,
       o.location_name, o.order_code, o.order_type, o.order_date, o.order_user, o.order_full_name,
       o.channel_type, o.customer_id, o.customer_name, o.customer_category_id,
       cc.tree_path AS customer_tree_path, mp.product_code AS material_code,
       mp.product_name AS material_name, mu.unit_name AS material_unit_name,
       mp.default_product_category_id AS material_category_id,
       mc.category_name AS material_category_name, mc.tree_path AS material_tree_path,
       d.base_quantity, pm.quantity AS material_quantity,
       mp.wholesale_price AS material_wholesale_price, o.disp_status, o.reg_user
FROM tbl_order_details d
JOIN tbl_orders o ON o.order_id = d.order_id
JOIN tbl_product_materials pm ON pm.product_id = d.product_id
JOIN tbl_products mp ON mp.product_id = pm.material_id
LEFT JOIN tbl_product_units mu ON mu.product_unit_id = pm.material_unit_id
LEFT JOIN tbl_product_categories mc ON mc.product_category_id = mp.default_product_category_id
LEFT JOIN tbl_customer_categories cc ON cc.customer_category_id = o.customer_category_id;

SET FOREIGN_KEY_CHECKS = 1;

-- Stored procedures called by the module through native queries ("call pro_...(...)").
-- Result column types follow the casts of the callers: BIGINT for ids read as BigInteger,
-- DECIMAL for amounts read as BigDecimal, VARCHAR for texts read as String.
-- Dates: opening balances (..._dn) sum the transactions before fromDate, the receive and issue
-- columns those from fromDate to toDate (both inclusive), the closing balance all up to toDate.
-- A null or non-positive id filter means "all"; a null fromDate means "from the beginning" and a
-- null toDate "up to now". Product type '5' is a material, any other type a product.

-- ---------------------------------------------------------------------------------------------
-- Next numbers for codes "transactionCode.transactionDate.userId|tokenCode.NNNNN"
-- ---------------------------------------------------------------------------------------------

-- Next number of the invoice codes of a location with prefix
-- transactionCode.transactionDate.userId. (tbl_invoices and the reserved codes of
-- tbl_invoice_codes); 1 when there is none. Any invoice type: codes are unique per location.
DROP PROCEDURE IF EXISTS pro_common_get_max_transaction_code;
DELIMITER //
CREATE PROCEDURE pro_common_get_max_transaction_code(
    IN p_transaction_type VARCHAR(255),
    IN p_transaction_code VARCHAR(255),
    IN p_transaction_date VARCHAR(255),
    IN p_location_id BIGINT,
    IN p_user_id BIGINT)
BEGIN
    DECLARE v_prefix VARCHAR(255);
    SET v_prefix = CONCAT(COALESCE(p_transaction_code, ''), '.', COALESCE(p_transaction_date, ''), '.',
                          COALESCE(p_user_id, ''), '.');
    SELECT CAST(COALESCE(MAX(CAST(SUBSTRING(x.code, CHAR_LENGTH(v_prefix) + 1) AS UNSIGNED)), 0) + 1
                AS UNSIGNED) AS max_code
    FROM (SELECT i.invoice_code AS code FROM tbl_invoices i
          WHERE i.location_id = p_location_id AND LEFT(i.invoice_code, CHAR_LENGTH(v_prefix)) = v_prefix
          UNION ALL
          SELECT c.invoice_code FROM tbl_invoice_codes c
          WHERE c.location_id = p_location_id AND LEFT(c.invoice_code, CHAR_LENGTH(v_prefix)) = v_prefix) x
    WHERE SUBSTRING(x.code, CHAR_LENGTH(v_prefix) + 1) REGEXP '^[0-9]+$';
END //
DELIMITER ;

-- Same for sale invoices, whose prefix carries the POS token code instead of the user id.
DROP PROCEDURE IF EXISTS pro_common_get_max_sale_invoice_code;
DELIMITER //
CREATE PROCEDURE pro_common_get_max_sale_invoice_code(
    IN p_transaction_type VARCHAR(255),
    IN p_transaction_code VARCHAR(255),
    IN p_transaction_date VARCHAR(255),
    IN p_location_id BIGINT,
    IN p_token_code INT)
BEGIN
    DECLARE v_prefix VARCHAR(255);
    SET v_prefix = CONCAT(COALESCE(p_transaction_code, ''), '.', COALESCE(p_transaction_date, ''), '.',
                          COALESCE(p_token_code, ''), '.');
    SELECT CAST(COALESCE(MAX(CAST(SUBSTRING(x.code, CHAR_LENGTH(v_prefix) + 1) AS UNSIGNED)), 0) + 1
                AS UNSIGNED) AS max_code
    FROM (SELECT i.invoice_code AS code FROM tbl_invoices i
          WHERE i.location_id = p_location_id AND LEFT(i.invoice_code, CHAR_LENGTH(v_prefix)) = v_prefix
          UNION ALL
          SELECT c.invoice_code FROM tbl_invoice_codes c
          WHERE c.location_id = p_location_id AND LEFT(c.invoice_code, CHAR_LENGTH(v_prefix)) = v_prefix) x
    WHERE SUBSTRING(x.code, CHAR_LENGTH(v_prefix) + 1) REGEXP '^[0-9]+$';
END //
DELIMITER ;

-- Same for sale orders: order codes of tbl_orders and tbl_order_codes.
DROP PROCEDURE IF EXISTS pro_common_get_max_sale_order_code;
DELIMITER //
CREATE PROCEDURE pro_common_get_max_sale_order_code(
    IN p_transaction_type VARCHAR(255),
    IN p_transaction_code VARCHAR(255),
    IN p_transaction_date VARCHAR(255),
    IN p_location_id BIGINT,
    IN p_token_code INT)
BEGIN
    DECLARE v_prefix VARCHAR(255);
    SET v_prefix = CONCAT(COALESCE(p_transaction_code, ''), '.', COALESCE(p_transaction_date, ''), '.',
                          COALESCE(p_token_code, ''), '.');
    SELECT CAST(COALESCE(MAX(CAST(SUBSTRING(x.code, CHAR_LENGTH(v_prefix) + 1) AS UNSIGNED)), 0) + 1
                AS UNSIGNED) AS max_code
    FROM (SELECT o.order_code AS code FROM tbl_orders o
          WHERE o.location_id = p_location_id AND LEFT(o.order_code, CHAR_LENGTH(v_prefix)) = v_prefix
          UNION ALL
          SELECT c.order_code FROM tbl_order_codes c
          WHERE c.location_id = p_location_id AND LEFT(c.order_code, CHAR_LENGTH(v_prefix)) = v_prefix) x
    WHERE SUBSTRING(x.code, CHAR_LENGTH(v_prefix) + 1) REGEXP '^[0-9]+$';
END //
DELIMITER ;

-- ---------------------------------------------------------------------------------------------
-- Audits: stored balance (column ..._dn / product_balance) against the balance recomputed from
-- the transactions; only the rows where they differ.
-- ---------------------------------------------------------------------------------------------

-- Customers of a location: customer_id, customer_code, customer_full_name, location_id,
-- stored loan (loan_amount - balance_amount of tbl_customer_balances),
-- computed loan (sum of issue_amount - receive_amount of tbl_cash_transactions).
DROP PROCEDURE IF EXISTS pro_audit_001_customer_balance;
DELIMITER //
CREATE PROCEDURE pro_audit_001_customer_balance(IN p_location_id BIGINT)
BEGIN
    SELECT b.customer_id AS customer_id,
           COALESCE(MAX(c.customer_code), MAX(b.customer_code), '') AS customer_code,
           COALESCE(MAX(c.customer_full_name), MAX(b.customer_full_name), '') AS customer_full_name,
           CAST(p_location_id AS SIGNED) AS location_id,
           CAST(SUM(COALESCE(b.loan_amount, 0) - COALESCE(b.balance_amount, 0)) AS DECIMAL(20,4)) AS loan_amount_dn,
           CAST(COALESCE(MAX(t.loan_amount), 0) AS DECIMAL(20,4)) AS loan_amount
    FROM tbl_customer_balances b
    LEFT JOIN tbl_customers c ON c.customer_id = b.customer_id
    LEFT JOIN (SELECT customer_id, SUM(COALESCE(issue_amount, 0) - COALESCE(receive_amount, 0)) AS loan_amount
               FROM tbl_cash_transactions
               WHERE location_id = p_location_id AND customer_id IS NOT NULL
               GROUP BY customer_id) t ON t.customer_id = b.customer_id
    WHERE b.location_id = p_location_id AND COALESCE(b.balance_status, '1') = '1' AND b.customer_id IS NOT NULL
    GROUP BY b.customer_id
    HAVING loan_amount_dn <> loan_amount
    ORDER BY customer_code;
END //
DELIMITER ;

-- Suppliers of a location: supplier_id, supplier_name, location_id,
-- stored loan (loan_amount - balance_amount of tbl_supplier_balances),
-- computed loan (sum of receive_amount - issue_amount of tbl_cash_transactions).
DROP PROCEDURE IF EXISTS pro_audit_002_supplier_balance;
DELIMITER //
CREATE PROCEDURE pro_audit_002_supplier_balance(IN p_location_id BIGINT)
BEGIN
    SELECT b.supplier_id AS supplier_id,
           COALESCE(MAX(s.supplier_name), MAX(b.supplier_name), '') AS supplier_name,
           CAST(p_location_id AS SIGNED) AS location_id,
           CAST(SUM(COALESCE(b.loan_amount, 0) - COALESCE(b.balance_amount, 0)) AS DECIMAL(20,4)) AS loan_amount_dn,
           CAST(COALESCE(MAX(t.loan_amount), 0) AS DECIMAL(20,4)) AS loan_amount
    FROM tbl_supplier_balances b
    LEFT JOIN tbl_suppliers s ON s.supplier_id = b.supplier_id
    LEFT JOIN (SELECT supplier_id, SUM(COALESCE(receive_amount, 0) - COALESCE(issue_amount, 0)) AS loan_amount
               FROM tbl_cash_transactions
               WHERE location_id = p_location_id AND supplier_id IS NOT NULL
               GROUP BY supplier_id) t ON t.supplier_id = b.supplier_id
    WHERE b.location_id = p_location_id AND COALESCE(b.balance_status, '1') = '1' AND b.supplier_id IS NOT NULL
    GROUP BY b.supplier_id
    HAVING loan_amount_dn <> loan_amount
    ORDER BY supplier_name;
END //
DELIMITER ;

-- Product balance rows of a location: product_id, product_code, product_name, store_id,
-- store_name, location_id, location_name, computed quantity (sum of receive_quantity -
-- issue_quantity of tbl_product_transactions for that store and product), stored
-- product_balance, product_balance_id.
DROP PROCEDURE IF EXISTS pro_audit_003_product_balance;
DELIMITER //
CREATE PROCEDURE pro_audit_003_product_balance(IN p_location_id BIGINT)
BEGIN
    SELECT b.product_id AS product_id,
           COALESCE(p.product_code, b.product_code, '') AS product_code,
           COALESCE(p.product_name, b.product_name, '') AS product_name,
           b.store_id AS store_id,
           COALESCE(st.store_name, b.store_name, '') AS store_name,
           b.location_id AS location_id,
           COALESCE(b.location_name, '') AS location_name,
           CAST(COALESCE(t.quantity, 0) AS DECIMAL(20,4)) AS computed_balance,
           CAST(COALESCE(b.product_balance, 0) AS DECIMAL(20,4)) AS product_balance,
           b.product_balance_id AS product_balance_id
    FROM tbl_product_balances b
    LEFT JOIN tbl_products p ON p.product_id = b.product_id
    LEFT JOIN tbl_stores st ON st.store_id = b.store_id
    LEFT JOIN (SELECT store_id, product_id,
                      SUM(COALESCE(receive_quantity, 0) - COALESCE(issue_quantity, 0)) AS quantity
               FROM tbl_product_transactions
               WHERE location_id = p_location_id
               GROUP BY store_id, product_id) t
           ON t.product_id = b.product_id AND t.store_id <=> b.store_id
    WHERE b.location_id = p_location_id AND b.product_id IS NOT NULL
      AND COALESCE(t.quantity, 0) <> COALESCE(b.product_balance, 0)
    ORDER BY product_code, b.store_id;
END //
DELIMITER ;

-- ---------------------------------------------------------------------------------------------
-- Summaries (opening, receive, issue, closing) per location and customer / supplier / card /
-- store and product. transaction_id is the highest transaction id of the row's group.
-- orderBy / orderClause: a list of result column names with optional asc/desc, optionally
-- starting with "order by"; anything else (or a name that is not a result column) falls back to
-- the default order. groupBy is not used: rows are always per location and customer/supplier.
-- ---------------------------------------------------------------------------------------------

-- Customer loans: transaction_id, location_id, location_name, customer_id, customer_code,
-- customer_full_name, customer_category_id, category_name, loan_amount_dn, issue_amount,
-- receive_amount, loan_amount (loan = issue - receive).
DROP PROCEDURE IF EXISTS pro_rh001_summary_customer_loan;
DELIMITER //
CREATE PROCEDURE pro_rh001_summary_customer_loan(
    IN p_account_id BIGINT,
    IN p_location_id BIGINT,
    IN p_customer_category_id BIGINT,
    IN p_customer_id BIGINT UNSIGNED,
    IN p_from_date DATETIME,
    IN p_to_date DATETIME,
    IN p_group_by VARCHAR(255),
    IN p_order_by VARCHAR(255))
BEGIN
    DECLARE v_order VARCHAR(255);
    DECLARE v_ok INT DEFAULT 0;

    DROP TEMPORARY TABLE IF EXISTS tmp_rh001_summary;
    CREATE TEMPORARY TABLE tmp_rh001_summary AS
    SELECT CAST(MAX(t.cash_transaction_id) AS SIGNED) AS transaction_id,
           CAST(t.location_id AS SIGNED) AS location_id,
           COALESCE(MAX(l.location_name), MAX(t.location_name), '') AS location_name,
           t.customer_id AS customer_id,
           COALESCE(MAX(c.customer_code), MAX(t.customer_code), '') AS customer_code,
           COALESCE(MAX(c.customer_full_name), MAX(t.customer_name), '') AS customer_full_name,
           CAST(COALESCE(MAX(c.customer_category_id), MAX(t.customer_category_id), 0) AS SIGNED) AS customer_category_id,
           COALESCE(MAX(cc.category_name), MAX(t.customer_category_name), '') AS category_name,
           CAST(SUM(CASE WHEN t.transaction_date < p_from_date
                         THEN COALESCE(t.issue_amount, 0) - COALESCE(t.receive_amount, 0) ELSE 0 END)
                AS DECIMAL(20,4)) AS loan_amount_dn,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.issue_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS issue_amount,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.receive_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS receive_amount,
           CAST(SUM(COALESCE(t.issue_amount, 0) - COALESCE(t.receive_amount, 0)) AS DECIMAL(20,4)) AS loan_amount
    FROM tbl_cash_transactions t
    LEFT JOIN tbl_customers c ON c.customer_id = t.customer_id
    LEFT JOIN tbl_customer_categories cc
           ON cc.customer_category_id = COALESCE(c.customer_category_id, t.customer_category_id)
    LEFT JOIN tbl_locations l ON l.location_id = t.location_id
    WHERE (p_account_id IS NULL OR t.account_id = p_account_id)
      AND (p_location_id IS NULL OR p_location_id <= 0 OR t.location_id = p_location_id)
      AND t.customer_id IS NOT NULL AND t.customer_id > 0
      AND (p_customer_id IS NULL OR p_customer_id = 0 OR t.customer_id = p_customer_id)
      AND (p_customer_category_id IS NULL OR p_customer_category_id <= 0
           OR COALESCE(c.customer_category_id, t.customer_category_id) = p_customer_category_id)
      AND (p_to_date IS NULL OR t.transaction_date <= p_to_date)
    GROUP BY t.location_id, t.customer_id
    HAVING loan_amount_dn <> 0 OR issue_amount <> 0 OR receive_amount <> 0;

    SET v_order = TRIM(REGEXP_REPLACE(COALESCE(p_order_by, ''), '^[[:space:]]*order[[:space:]]+by[[:space:]]+', ''));
    IF v_order <> '' AND v_order REGEXP '^[A-Za-z0-9_., ]+$' THEN
        BEGIN
            DECLARE CONTINUE HANDLER FOR SQLEXCEPTION SET v_ok = 0;
            SET v_ok = 1;
            SET @pro_rh001_sql = CONCAT('SELECT * FROM tmp_rh001_summary ORDER BY ', v_order);
            PREPARE pro_rh001_stmt FROM @pro_rh001_sql;
        END;
    END IF;
    IF v_ok = 1 THEN
        EXECUTE pro_rh001_stmt;
        DEALLOCATE PREPARE pro_rh001_stmt;
    ELSE
        SELECT * FROM tmp_rh001_summary ORDER BY location_id, customer_code;
    END IF;
    DROP TEMPORARY TABLE IF EXISTS tmp_rh001_summary;
END //
DELIMITER ;

-- Supplier loans per location: transaction_id, location_id, location_name, supplier_id,
-- supplier_name, loan_amount_dn, receive_amount, issue_amount, loan_amount
-- (loan = receive - issue: goods received from the supplier increase what is owed to it).
DROP PROCEDURE IF EXISTS pro_rj001_summary_supplier_loan;
DELIMITER //
CREATE PROCEDURE pro_rj001_summary_supplier_loan(
    IN p_account_id BIGINT,
    IN p_location_id BIGINT,
    IN p_supplier_id BIGINT,
    IN p_from_date DATETIME,
    IN p_to_date DATETIME,
    IN p_group_by VARCHAR(255),
    IN p_order_by VARCHAR(255))
BEGIN
    DECLARE v_order VARCHAR(255);
    DECLARE v_ok INT DEFAULT 0;

    DROP TEMPORARY TABLE IF EXISTS tmp_rj001_summary;
    CREATE TEMPORARY TABLE tmp_rj001_summary AS
    SELECT CAST(MAX(t.cash_transaction_id) AS SIGNED) AS transaction_id,
           CAST(t.location_id AS SIGNED) AS location_id,
           COALESCE(MAX(l.location_name), MAX(t.location_name), '') AS location_name,
           CAST(t.supplier_id AS SIGNED) AS supplier_id,
           COALESCE(MAX(s.supplier_name), MAX(t.supplier_name), '') AS supplier_name,
           CAST(SUM(CASE WHEN t.transaction_date < p_from_date
                         THEN COALESCE(t.receive_amount, 0) - COALESCE(t.issue_amount, 0) ELSE 0 END)
                AS DECIMAL(20,4)) AS loan_amount_dn,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.receive_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS receive_amount,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.issue_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS issue_amount,
           CAST(SUM(COALESCE(t.receive_amount, 0) - COALESCE(t.issue_amount, 0)) AS DECIMAL(20,4)) AS loan_amount
    FROM tbl_cash_transactions t
    LEFT JOIN tbl_suppliers s ON s.supplier_id = t.supplier_id
    LEFT JOIN tbl_locations l ON l.location_id = t.location_id
    WHERE (p_account_id IS NULL OR t.account_id = p_account_id)
      AND (p_location_id IS NULL OR p_location_id <= 0 OR t.location_id = p_location_id)
      AND t.supplier_id IS NOT NULL AND t.supplier_id > 0
      AND (p_supplier_id IS NULL OR p_supplier_id <= 0 OR t.supplier_id = p_supplier_id)
      AND (p_to_date IS NULL OR t.transaction_date <= p_to_date)
    GROUP BY t.location_id, t.supplier_id
    HAVING loan_amount_dn <> 0 OR receive_amount <> 0 OR issue_amount <> 0;

    SET v_order = TRIM(REGEXP_REPLACE(COALESCE(p_order_by, ''), '^[[:space:]]*order[[:space:]]+by[[:space:]]+', ''));
    IF v_order <> '' AND v_order REGEXP '^[A-Za-z0-9_., ]+$' THEN
        BEGIN
            DECLARE CONTINUE HANDLER FOR SQLEXCEPTION SET v_ok = 0;
            SET v_ok = 1;
            SET @pro_rj001_sql = CONCAT('SELECT * FROM tmp_rj001_summary ORDER BY ', v_order);
            PREPARE pro_rj001_stmt FROM @pro_rj001_sql;
        END;
    END IF;
    IF v_ok = 1 THEN
        EXECUTE pro_rj001_stmt;
        DEALLOCATE PREPARE pro_rj001_stmt;
    ELSE
        SELECT * FROM tmp_rj001_summary ORDER BY location_id, supplier_name;
    END IF;
    DROP TEMPORARY TABLE IF EXISTS tmp_rj001_summary;
END //
DELIMITER ;

-- Supplier loans over the whole chain: same columns as pro_rj001_summary_supplier_loan, but one
-- row per supplier with the amounts of all the account's locations; location_id and
-- location_name are those of the requested location (0 and '' when none is given).
DROP PROCEDURE IF EXISTS pro_rj001_summary_supplier_loan_chain;
DELIMITER //
CREATE PROCEDURE pro_rj001_summary_supplier_loan_chain(
    IN p_account_id BIGINT,
    IN p_location_id BIGINT,
    IN p_supplier_id BIGINT,
    IN p_from_date DATETIME,
    IN p_to_date DATETIME,
    IN p_group_by VARCHAR(255),
    IN p_order_by VARCHAR(255))
BEGIN
    DECLARE v_order VARCHAR(255);
    DECLARE v_ok INT DEFAULT 0;
    DECLARE v_location_id BIGINT;
    DECLARE v_location_name VARCHAR(255);

    SET v_location_id = CASE WHEN p_location_id IS NULL OR p_location_id <= 0 THEN 0 ELSE p_location_id END;
    SET v_location_name = COALESCE((SELECT MAX(location_name) FROM tbl_locations WHERE location_id = v_location_id),
                                   (SELECT MAX(location_name) FROM tbl_cash_transactions WHERE location_id = v_location_id),
                                   '');

    DROP TEMPORARY TABLE IF EXISTS tmp_rj001_chain_summary;
    CREATE TEMPORARY TABLE tmp_rj001_chain_summary AS
    SELECT CAST(MAX(t.cash_transaction_id) AS SIGNED) AS transaction_id,
           CAST(v_location_id AS SIGNED) AS location_id,
           CAST(v_location_name AS CHAR(255)) AS location_name,
           CAST(t.supplier_id AS SIGNED) AS supplier_id,
           COALESCE(MAX(s.supplier_name), MAX(t.supplier_name), '') AS supplier_name,
           CAST(SUM(CASE WHEN t.transaction_date < p_from_date
                         THEN COALESCE(t.receive_amount, 0) - COALESCE(t.issue_amount, 0) ELSE 0 END)
                AS DECIMAL(20,4)) AS loan_amount_dn,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.receive_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS receive_amount,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.issue_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS issue_amount,
           CAST(SUM(COALESCE(t.receive_amount, 0) - COALESCE(t.issue_amount, 0)) AS DECIMAL(20,4)) AS loan_amount
    FROM tbl_cash_transactions t
    LEFT JOIN tbl_suppliers s ON s.supplier_id = t.supplier_id
    WHERE (p_account_id IS NULL OR t.account_id = p_account_id)
      AND t.supplier_id IS NOT NULL AND t.supplier_id > 0
      AND (p_supplier_id IS NULL OR p_supplier_id <= 0 OR t.supplier_id = p_supplier_id)
      AND (p_to_date IS NULL OR t.transaction_date <= p_to_date)
    GROUP BY t.supplier_id
    HAVING loan_amount_dn <> 0 OR receive_amount <> 0 OR issue_amount <> 0;

    SET v_order = TRIM(REGEXP_REPLACE(COALESCE(p_order_by, ''), '^[[:space:]]*order[[:space:]]+by[[:space:]]+', ''));
    IF v_order <> '' AND v_order REGEXP '^[A-Za-z0-9_., ]+$' THEN
        BEGIN
            DECLARE CONTINUE HANDLER FOR SQLEXCEPTION SET v_ok = 0;
            SET v_ok = 1;
            SET @pro_rj001c_sql = CONCAT('SELECT * FROM tmp_rj001_chain_summary ORDER BY ', v_order);
            PREPARE pro_rj001c_stmt FROM @pro_rj001c_sql;
        END;
    END IF;
    IF v_ok = 1 THEN
        EXECUTE pro_rj001c_stmt;
        DEALLOCATE PREPARE pro_rj001c_stmt;
    ELSE
        SELECT * FROM tmp_rj001_chain_summary ORDER BY supplier_name;
    END IF;
    DROP TEMPORARY TABLE IF EXISTS tmp_rj001_chain_summary;
END //
DELIMITER ;

-- Prepaid cards: transaction_id, location_id, location_name, card_id, card_code,
-- card_holder_name, prepaid_balance_amount_dn, receive_amount, issue_amount,
-- prepaid_balance_amount (balance = receive - issue: top-ups are received, payments issued).
DROP PROCEDURE IF EXISTS pro_ri001_summary_prepaid_balance;
DELIMITER //
CREATE PROCEDURE pro_ri001_summary_prepaid_balance(
    IN p_account_id BIGINT,
    IN p_location_id BIGINT,
    IN p_card_id BIGINT,
    IN p_from_date DATETIME,
    IN p_to_date DATETIME)
BEGIN
    SELECT CAST(MAX(t.prepaid_transaction_id) AS SIGNED) AS transaction_id,
           CAST(t.location_id AS SIGNED) AS location_id,
           COALESCE(MAX(l.location_name), MAX(t.location_name), '') AS location_name,
           CAST(t.card_id AS SIGNED) AS card_id,
           COALESCE(MAX(t.card_code), '') AS card_code,
           COALESCE(MAX(t.card_holder_name), '') AS card_holder_name,
           CAST(SUM(CASE WHEN t.transaction_date < p_from_date
                         THEN COALESCE(t.receive_amount, 0) - COALESCE(t.issue_amount, 0) ELSE 0 END)
                AS DECIMAL(20,4)) AS prepaid_balance_amount_dn,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.receive_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS receive_amount,
           CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                         THEN COALESCE(t.issue_amount, 0) ELSE 0 END) AS DECIMAL(20,4)) AS issue_amount,
           CAST(SUM(COALESCE(t.receive_amount, 0) - COALESCE(t.issue_amount, 0)) AS DECIMAL(20,4)) AS prepaid_balance_amount
    FROM tbl_prepaid_transactions t
    LEFT JOIN tbl_locations l ON l.location_id = t.location_id
    WHERE (p_account_id IS NULL OR t.account_id = p_account_id)
      AND (p_location_id IS NULL OR p_location_id <= 0 OR t.location_id = p_location_id)
      AND t.card_id IS NOT NULL AND t.card_id > 0
      AND (p_card_id IS NULL OR p_card_id <= 0 OR t.card_id = p_card_id)
      AND (p_to_date IS NULL OR t.transaction_date <= p_to_date)
    GROUP BY t.location_id, t.card_id
    HAVING prepaid_balance_amount_dn <> 0 OR receive_amount <> 0 OR issue_amount <> 0
    ORDER BY location_id, card_code;
END //
DELIMITER ;

-- Import/export of products per location, store and product: transaction_id, transaction_type,
-- transaction_name (of the row's last transaction), location_id, location_name, store_id,
-- store_name, product_id, product_code, product_type, product_name, product_category_id,
-- category_name, product_balance_dn, receive_quantity, issue_quantity, product_balance,
-- wholesale_price (of tbl_products). keywordSearch matches product code or name.
DROP PROCEDURE IF EXISTS pro_ra002_import_export_summary;
DELIMITER //
CREATE PROCEDURE pro_ra002_import_export_summary(
    IN p_account_id BIGINT,
    IN p_location_id BIGINT,
    IN p_keyword_search VARCHAR(255),
    IN p_store_id BIGINT,
    IN p_product_id BIGINT UNSIGNED,
    IN p_product_category_id BIGINT,
    IN p_product_type VARCHAR(255),
    IN p_from_date DATETIME,
    IN p_to_date DATETIME,
    IN p_order_clause VARCHAR(255))
BEGIN
    DECLARE v_order VARCHAR(255);
    DECLARE v_ok INT DEFAULT 0;

    DROP TEMPORARY TABLE IF EXISTS tmp_ra002_summary;
    CREATE TEMPORARY TABLE tmp_ra002_summary AS
    SELECT CAST(g.transaction_id AS SIGNED) AS transaction_id,
           COALESCE(lt.transaction_type, '') AS transaction_type,
           COALESCE(lt.transaction_name, '') AS transaction_name,
           CAST(g.location_id AS SIGNED) AS location_id,
           COALESCE(lt.location_name, '') AS location_name,
           CAST(COALESCE(g.store_id, 0) AS SIGNED) AS store_id,
           COALESCE(st.store_name, lt.store_name, '') AS store_name,
           g.product_id AS product_id,
           COALESCE(p.product_code, lt.product_code, '') AS product_code,
           COALESCE(p.product_type, lt.product_type, '') AS product_type,
           COALESCE(p.product_name, lt.product_name, '') AS product_name,
           CAST(COALESCE(p.default_product_category_id, lt.product_category_id, 0) AS SIGNED) AS product_category_id,
           COALESCE(pc.category_name, lt.category_name, '') AS category_name,
           g.product_balance_dn AS product_balance_dn,
           g.receive_quantity AS receive_quantity,
           g.issue_quantity AS issue_quantity,
           g.product_balance AS product_balance,
           CAST(COALESCE(p.wholesale_price, 0) AS DECIMAL(20,4)) AS wholesale_price
    FROM (SELECT MAX(t.product_transaction_id) AS transaction_id,
                 t.location_id, t.store_id, t.product_id,
                 CAST(SUM(CASE WHEN t.transaction_date < p_from_date
                               THEN COALESCE(t.receive_quantity, 0) - COALESCE(t.issue_quantity, 0) ELSE 0 END)
                      AS DECIMAL(20,4)) AS product_balance_dn,
                 CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                               THEN COALESCE(t.receive_quantity, 0) ELSE 0 END) AS DECIMAL(20,4)) AS receive_quantity,
                 CAST(SUM(CASE WHEN p_from_date IS NULL OR t.transaction_date >= p_from_date
                               THEN COALESCE(t.issue_quantity, 0) ELSE 0 END) AS DECIMAL(20,4)) AS issue_quantity,
                 CAST(SUM(COALESCE(t.receive_quantity, 0) - COALESCE(t.issue_quantity, 0)) AS DECIMAL(20,4)) AS product_balance
          FROM tbl_product_transactions t
          LEFT JOIN tbl_products p ON p.product_id = t.product_id
          WHERE (p_account_id IS NULL OR t.account_id = p_account_id)
            AND (p_location_id IS NULL OR p_location_id <= 0 OR t.location_id = p_location_id)
            AND (p_store_id IS NULL OR p_store_id <= 0 OR t.store_id = p_store_id)
            AND t.product_id IS NOT NULL
            AND (p_product_id IS NULL OR p_product_id = 0 OR t.product_id = p_product_id)
            AND (p_product_category_id IS NULL OR p_product_category_id <= 0
                 OR COALESCE(p.default_product_category_id, t.product_category_id) = p_product_category_id)
            AND (p_product_type IS NULL OR p_product_type = ''
                 OR COALESCE(p.product_type, t.product_type) = p_product_type)
            AND (p_keyword_search IS NULL OR p_keyword_search = ''
                 OR COALESCE(p.product_code, t.product_code) LIKE CONCAT('%', p_keyword_search, '%')
                 OR COALESCE(p.product_name, t.product_name) LIKE CONCAT('%', p_keyword_search, '%'))
            AND (p_to_date IS NULL OR t.transaction_date <= p_to_date)
          GROUP BY t.location_id, t.store_id, t.product_id
          HAVING product_balance_dn <> 0 OR receive_quantity <> 0 OR issue_quantity <> 0) g
    JOIN tbl_product_transactions lt ON lt.product_transaction_id = g.transaction_id
    LEFT JOIN tbl_products p ON p.product_id = g.product_id
    LEFT JOIN tbl_stores st ON st.store_id = g.store_id
    LEFT JOIN tbl_product_categories pc
           ON pc.product_category_id = COALESCE(p.default_product_category_id, lt.product_category_id);

    SET v_order = TRIM(REGEXP_REPLACE(COALESCE(p_order_clause, ''), '^[[:space:]]*order[[:space:]]+by[[:space:]]+', ''));
    IF v_order <> '' AND v_order REGEXP '^[A-Za-z0-9_., ]+$' THEN
        BEGIN
            DECLARE CONTINUE HANDLER FOR SQLEXCEPTION SET v_ok = 0;
            SET v_ok = 1;
            SET @pro_ra002_sql = CONCAT('SELECT * FROM tmp_ra002_summary ORDER BY ', v_order);
            PREPARE pro_ra002_stmt FROM @pro_ra002_sql;
        END;
    END IF;
    IF v_ok = 1 THEN
        EXECUTE pro_ra002_stmt;
        DEALLOCATE PREPARE pro_ra002_stmt;
    ELSE
        SELECT * FROM tmp_ra002_summary ORDER BY location_id, store_id, product_code;
    END IF;
    DROP TEMPORARY TABLE IF EXISTS tmp_ra002_summary;
END //
DELIMITER ;

-- ---------------------------------------------------------------------------------------------
-- Location reset
-- ---------------------------------------------------------------------------------------------

-- One row of 12 counts for the account's location: products, customers, suppliers, orders,
-- order details, invoices, invoice payments, invoice details, cash transactions, product
-- transactions (non-materials), product transactions of materials, materials.
DROP PROCEDURE IF EXISTS pro_system_001_get_location_summary;
DELIMITER //
CREATE PROCEDURE pro_system_001_get_location_summary(IN p_account_id BIGINT, IN p_location_id BIGINT)
BEGIN
    SELECT
        (SELECT COUNT(*) FROM tbl_products WHERE account_id = p_account_id AND location_id = p_location_id
            AND COALESCE(product_type, '') <> '5') AS num_of_product,
        (SELECT COUNT(*) FROM tbl_customers WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_customer,
        (SELECT COUNT(*) FROM tbl_suppliers WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_supplier,
        (SELECT COUNT(*) FROM tbl_orders WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_order,
        (SELECT COUNT(*) FROM tbl_order_details WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_order_detail,
        (SELECT COUNT(*) FROM tbl_invoices WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_invoice,
        (SELECT COUNT(*) FROM tbl_invoice_payments WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_invoice_payment,
        (SELECT COUNT(*) FROM tbl_invoice_details WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_invoice_detail,
        (SELECT COUNT(*) FROM tbl_cash_transactions WHERE account_id = p_account_id AND location_id = p_location_id) AS num_of_cash_transaction,
        (SELECT COUNT(*) FROM tbl_product_transactions WHERE account_id = p_account_id AND location_id = p_location_id
            AND COALESCE(product_type, '') <> '5') AS num_of_product_transaction,
        (SELECT COUNT(*) FROM tbl_product_transactions WHERE account_id = p_account_id AND location_id = p_location_id
            AND product_type = '5') AS num_of_product_transaction_materials,
        (SELECT COUNT(*) FROM tbl_products WHERE account_id = p_account_id AND location_id = p_location_id
            AND product_type = '5') AS num_of_materials;
END //
DELIMITER ;

-- Deletes the location's products (type other than '5') with their transactions, balances and
-- unit prices.
DROP PROCEDURE IF EXISTS pro_system_002_clear_product;
DELIMITER //
CREATE PROCEDURE pro_system_002_clear_product(IN p_location_id BIGINT)
BEGIN
    DELETE FROM tbl_product_transactions WHERE location_id = p_location_id AND COALESCE(product_type, '') <> '5';
    DELETE FROM tbl_product_balances WHERE location_id = p_location_id AND COALESCE(product_type, '') <> '5';
    DELETE FROM tbl_product_unit_product
    WHERE product_id IN (SELECT product_id FROM tbl_products
                         WHERE location_id = p_location_id AND COALESCE(product_type, '') <> '5');
    DELETE FROM tbl_products WHERE location_id = p_location_id AND COALESCE(product_type, '') <> '5';
END //
DELIMITER ;

-- Deletes the location's materials (product type '5') with their transactions, balances and
-- unit prices.
DROP PROCEDURE IF EXISTS pro_system_002_clear_materials;
DELIMITER //
CREATE PROCEDURE pro_system_002_clear_materials(IN p_location_id BIGINT)
BEGIN
    DELETE FROM tbl_product_transactions WHERE location_id = p_location_id AND product_type = '5';
    DELETE FROM tbl_product_balances WHERE location_id = p_location_id AND product_type = '5';
    DELETE FROM tbl_product_unit_product
    WHERE product_id IN (SELECT product_id FROM tbl_products
                         WHERE location_id = p_location_id AND product_type = '5');
    DELETE FROM tbl_products WHERE location_id = p_location_id AND product_type = '5';
END //
DELIMITER ;

-- Deletes the customer balances of the account's location and the customers created there,
-- except the default (walk-in) customer, is_default = '1'.
DROP PROCEDURE IF EXISTS pro_system_003_clear_customer;
DELIMITER //
CREATE PROCEDURE pro_system_003_clear_customer(IN p_account_id BIGINT, IN p_location_id BIGINT)
BEGIN
    DELETE FROM tbl_customer_balances WHERE account_id = p_account_id AND location_id = p_location_id;
    DELETE FROM tbl_customers
    WHERE account_id = p_account_id AND location_id = p_location_id AND COALESCE(is_default, '0') <> '1';
END //
DELIMITER ;

-- Deletes the supplier balances of the location and its suppliers, except the default
-- supplier, is_default = '1'.
DROP PROCEDURE IF EXISTS pro_system_004_clear_supplier;
DELIMITER //
CREATE PROCEDURE pro_system_004_clear_supplier(IN p_location_id BIGINT)
BEGIN
    DELETE FROM tbl_supplier_balances WHERE location_id = p_location_id;
    DELETE FROM tbl_suppliers WHERE location_id = p_location_id AND COALESCE(is_default, '0') <> '1';
END //
DELIMITER ;
