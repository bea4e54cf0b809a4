package com.briviza.ops.common.shared.exception;

import com.briviza.ops.common.shared.persistence.exception.PersistenceException;
import com.briviza.ops.common.shared.service.exception.ServiceException;

import org.hibernate.HibernateException;
import org.springframework.core.NestedRuntimeException;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.orm.hibernate3.HibernateJdbcException;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionException;

/**
 * Utility class for exceptions.
 * 
 * 
 */
public final class ExceptionFactoryUtils
{
    /**
     * Hide default constructor.
     */
    private ExceptionFactoryUtils()
    {
    }

    /**
     * Convert Hibernate Exception to Ops Exception.
     * 
     * @param e
     *            HibernateException
     * @return PersistenceException
     */
    public static PersistenceException convertHibernateException(final HibernateException e)
    {

        // use Spring exception convertor
        final DataAccessException daoEx = SessionFactoryUtils.convertHibernateAccessException(e);

        // convert Spring exception to Ops exception
        final PersistenceException persistenceEx = new PersistenceException(e);

        // check specific exception
        if ((daoEx instanceof HibernateJdbcException) || (daoEx instanceof DataAccessResourceFailureException))
        {
            // set maximum level
            persistenceEx.setLevel(OpsException.HIGH_LEVEL);
        }

        // The result wraps the original HibernateException. The Spring translation only decides
        // whether the level is raised to HIGH_LEVEL, for JDBC and resource-failure errors.
        return persistenceEx;
    }

    /**
     * Convert Spring Persistence Exception to Ops Exception.
     * 
     * @param e
     *            DataAccessException
     * @return PersistenceException
     */
    public static PersistenceException convertSpringException(final DataAccessException e)
    {
        // The cast holds because a DataAccessException always takes the first branch below, which
        // builds a PersistenceException.
        return (PersistenceException) convertSpringException((NestedRuntimeException) e);
    }

    /**
     * Convert Spring Exception to Ops Exception.
     * 
     * @param e
     *            NestedRuntimeException
     * @return OpsException
     */
    public static OpsException convertSpringException(final NestedRuntimeException e)
    {
        OpsException opsException = null;

        // Data access errors become PersistenceException. Transaction errors and every other
        // Spring exception become ServiceException.
        if (e instanceof DataAccessException)
        {
            opsException = new PersistenceException(e);

            // Only uncategorized SQL errors are escalated; other data access errors keep the
            // constructor's level.
            if (e instanceof UncategorizedSQLException)
            {
                opsException.setLevel(OpsException.HIGH_LEVEL);
            }
        }
        else if (e instanceof TransactionException)
        {
            opsException = new ServiceException(e);
            // Only a failure to open a transaction is escalated; other transaction errors keep the
            // default level.
            if (e instanceof CannotCreateTransactionException)
            {
                opsException.setLevel(OpsException.HIGH_LEVEL);
            }
        }
        else
        {
            opsException = new ServiceException(e);
        }

        return opsException;
    }
}
