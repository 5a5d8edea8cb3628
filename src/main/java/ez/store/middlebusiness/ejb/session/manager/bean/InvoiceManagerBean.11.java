package ez.store.middlebusiness.ejb.session.manager.bean;
import ez.store.middlebusiness.dto.InvoiceDetailDTO;
import ez.store.middlebusiness.ejb.session.manager.IInvoiceManager;
import ez.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.Query;

@Stateless
@Local({IInvoiceManager.class})
public class InvoiceManagerBean extends BaseMiddleManagerBean implements IInvoiceManager {
	
	@SuppressWarnings("unused")
	private Query createQueryTurnoverDetails(String sqlSelect, long accountId, long locationId, String keyword, String invoiceUser, long customerCategoryId, long productCategoryId, String productCode, Date fromDate, Date toDate, String orderClause) {
		String sql = sqlSelect;
		sql += " from tbl_invoice_details id, tbl_product_categories proCa, tbl_invoices i, tbl_customers c where id.account_id =:accountId";
		if(locationId > 0){
			sql += " and i.location_id =:locationId";
		}
		
		if(fromDate != null) {
			sql += " and i.invoice_date >=:fromDate";
		}		
		if(toDate != null) {
			sql += " and i.invoice_date <=:toDate";
		}		
		
		sql += " and i.disp_status = 1";
		
		sql += " and (id.invoice_id = i.invoice_id and id.product_category_id = proCa.product_category_id and i.customer_id = c.customer_id)";
		
		sql += " order by id.location_id, i.invoice_date, i.invoice_code, i.invoice_full_name, id.product_id";
		
		Query query = entityManager.createNativeQuery(sql);
		query.setParameter("accountId", accountId);		
		
		if(locationId > 0){
			query.setParameter("locationId", locationId);
		}		
		if(fromDate != null) {
			query.setParameter("fromDate", fromDate);
		}	
		if(toDate != null) {
			query.setParameter("toDate", toDate);
		}	
		return query;
	}
	
	@SuppressWarnings({
			"unused", "null", "rawtypes" })
	@Override
    public List<InvoiceDetailDTO> getSumaryCustomerTurnoverDetail(long accountId, long locationId, String channelType, String customerKeyword, String productKeyword, Date fromDate, Date toDate, long numOfInvoiceFrom, long numOfInvoiceTo, long numOfProductFrom, long numOfProductTo, long amountFrom, long amountTo, String orderClause, int currentPage, int itemsPerPage) {
            String sql = 
                    "select count(distinct i.invoice_id) as numOfInvoice, sum(i.base_quantity) as quantity, sum(i.amount) as amount,  i.customer_id, c.customer_code, c.customer_full_name, c.contact_phone, c.email, c.last_buy_dttm, i.customer_code as customerCodeInvoice, i.customer_name as customerName from tbl_invoice_details as i left join tbl_customers as c on (i.customer_id = c.customer_id)";

            sql += " where i.account_id=:accountId and i.invoice_type=:invoiceType";
            if (locationId > 0L) {
                sql += " and i.location_id =:locationId";
            }
            if (!StringUtils.isNull(channelType)) {
                sql += " and i.channel_type =:channelType";
            }
            if (!StringUtils.isNull(customerKeyword)) {
                sql += " and (c.customer_code like :customerKeyword or c.customer_full_name like :customerKeyword or c.contact_phone like :customerKeyword  or c.mobile like :customerKeyword or c.email like :customerKeyword or i.customer_name like :customerKeyword)";
            }

            if (!StringUtils.isNull(productKeyword)) {
				sql += " and (i.product_code like :productKeyword or i.product_name like :productKeyword)";
            }

            if (fromDate != null) {
                sql += " and i.invoice_date >=:fromDate";
            }
            if (toDate != null) {
                sql += " and i.invoice_date <=:toDate";
            }

            sql += " and i.disp_status !=:billingStatus";

            sql += " group by i.customer_id";

			if (numOfInvoiceFrom > 0L || numOfProductFrom > 0L || amountFrom > 0L
					|| numOfInvoiceTo > 0L || numOfProductTo > 0L || amountTo > 0L) {
				sql += " having";
				String sql1 = "";

				if (numOfInvoiceFrom > 0L) {
					if (StringUtils.isNull(sql1)) {
						sql1 += " numOfInvoice >= :numOfInvoiceFrom";
					} else {
						sql1 += " and numOfInvoice >= :numOfInvoiceFrom";
					}

					if (numOfInvoiceTo > 0L) {
						if (StringUtils.isNull(sql1)) {
							sql1 += " numOfInvoice <= :numOfInvoiceTo";
						} else {
							sql1 += " and numOfInvoice <= :numOfInvoiceTo";
						}
					}
				} else if (numOfInvoiceTo > 0L) {
					if (StringUtils.isNull(sql1)) {
						sql1 += " numOfInvoice <= :numOfInvoiceTo";
					} else {
						sql1 += " and numOfInvoice <= :numOfInvoiceTo";
					}
				}

				if (numOfProductFrom > 0L) {
					if (StringUtils.isNull(sql1)) {
						sql1 += " quantity >= :numOfProductFrom";
					} else {
						sql1 += " and quantity >= :numOfProductFrom";
					}

					if (numOfProductTo > 0L) {
						if (StringUtils.isNull(sql1)) {
							sql1 += " quantity <= :numOfProductTo";
						} else {
							sql1 += " and quantity <= :numOfProductTo";
						}
					}
				} else if (numOfProductTo > 0L) {
					if (StringUtils.isNull(sql1)) {
						sql1 += " quantity <= :numOfProductTo";
					} else {
						sql1 += " and quantity <= :numOfProductTo";
					}
				}

				if (amountFrom > 0L) {
					if (StringUtils.isNull(sql1)) {
						sql1 += " amount >= :amountFrom";
					} else {
						sql1 += " and amount >= :amountFrom";
					}

					if (amountTo > 0L) {
						if (StringUtils.isNull(sql1)) {
							sql1 += " amount <= :amountTo";
						} else {
							sql1 += " and amount <= :amountTo";
						}
					}
				} else if (amountTo > 0L) {
					if (StringUtils.isNull(sql1)) {
						sql1 += " amount <= :amountTo";
					} else {
						sql1 += " and amount <= :amountTo";
					}
				}

				sql += sql1;
			}

            if (!StringUtils.isNull(orderClause)) {
                sql += orderClause;
            }
            Query query = entityManager.createNativeQuery(sql);
            query.setParameter("accountId", accountId);
            query.setParameter("invoiceType", "3");
            if (locationId > 0L) {
                query.setParameter("locationId", locationId);
            }
            if (!StringUtils.isNull(channelType)) {
                query.setParameter("channelType", channelType);
            }
            if (!StringUtils.isNull(customerKeyword)) {
                String customerKeyword1 = new StringBuilder("%").append(customerKeyword).append("%").toString();
                query.setParameter("customerKeyword", customerKeyword1);
            }
            if (!StringUtils.isNull(productKeyword)) {
				String productKeyword1 = new StringBuilder("%").append(productKeyword).append("%").toString();
                query.setParameter("productKeyword", productKeyword1);
            }
            if (fromDate != null) {
                query.setParameter("fromDate", fromDate);
            }
            if (toDate != null) {
                query.setParameter("toDate", toDate);
            }
            query.setParameter("billingStatus", "4");
            if (numOfInvoiceFrom > 0L) {
				query.setParameter("numOfInvoiceFrom", Long.valueOf(numOfInvoiceFrom));
			}
            if (numOfInvoiceTo > 0L) {
				query.setParameter("numOfInvoiceTo", Long.valueOf(numOfInvoiceTo));
			}
            if (numOfProductFrom > 0L) {
				query.setParameter("numOfProductFrom", Long.valueOf(numOfProductFrom));
			}
            if (numOfProductTo > 0L) {
				query.setParameter("numOfProductTo", Long.valueOf(numOfProductTo));
			}
    		if (amountFrom > 0L) {
				query.setParameter("amountFrom", Long.valueOf(amountFrom));
			}
    		if (amountTo > 0L) {
				query.setParameter("amountTo", Long.valueOf(amountTo));
			}

            List list = query.getResultList();

			InvoiceDetailDTO invoiceDetail = null;
			List<InvoiceDetailDTO> listInvoiceDetails = new ArrayList<>();

            if (list != null && !list.isEmpty()) {
                int n = list.size();
                for (int i = 0; i < n; i++) {
					Object[] arr = (Object[]) list.get(i);
					if (arr[0] != null) {
						long count = ((java.math.BigInteger) arr[0]).longValue();
						if (count > 0L) {
							invoiceDetail = new InvoiceDetailDTO();

                            invoiceDetail.setNumOfInvoiceDetail(((java.math.BigInteger) arr[0]).longValue());
                            invoiceDetail.setBaseQuantity((java.math.BigDecimal) arr[1]);
                            invoiceDetail.setAmount((java.math.BigDecimal) arr[2]);
                            invoiceDetail.setCustomerId((java.math.BigInteger) arr[3]);
                            invoiceDetail.setCustomerCode(StringUtils.isNull((String) arr[4]) ? (String) arr[9] : (String) arr[4]);
                            invoiceDetail.setCustomerName(StringUtils.isNull((String) arr[5]) ? (String) arr[10] : (String) arr[5]);
                            invoiceDetail.setContactPhone((String) arr[6]);
                            invoiceDetail.setEmail((String) arr[7]);
                            invoiceDetail.setInvoiceDate((Date) arr[8]);

                            listInvoiceDetails.add(invoiceDetail);
                        }
                    }
                }

            } else {
                return listInvoiceDetails;
            }
            return listInvoiceDetails;
	}


}
