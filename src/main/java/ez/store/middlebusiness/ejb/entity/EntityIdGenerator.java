package ez.store.middlebusiness.ejb.entity;

import java.io.Serializable;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentityGenerator;

/**
 * Hibernate identifier generator named by string in @GenericGenerator mappings (PosBalance): an
 * id already set on the entity is kept and inserted as given; without one the database generates
 * it (IDENTITY column).
 */
public class EntityIdGenerator extends IdentityGenerator {

    @Override
    public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
        // Reads the id already on the entity; with a null entity name the persister is found from
        // the object's class.
        Serializable id = session.getEntityPersister(null, object).getIdentifier(object, session);
        if (id != null) {
            return id;
        }
        // No preset id: the row goes in as an IDENTITY insert.
        return super.generate(session, object);
    }
}
