package com.briviza.ops.common.shared.service.operation;

import com.briviza.ops.common.shared.service.exception.ServiceException;
import com.briviza.ops.common.shared.service.messages.MessageSourceService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import org.springframework.util.ClassUtils;

/**
 * Thread d'execution d'une operation en asynchrone.<br>
 */
public class AsynchronousOperation extends Thread implements Observer {

    private AbstractOperation op = null;

    private AsyncOperationStatus status = null;

    private long lastAccessTime = 0L;

    /**
     * Registry of started operations, keyed by the Integer hashCode of each instance. The same
     * value is the status id and the id taken by the lookup and remove methods. All access
     * synchronizes on this map.
     */
    private static HashMap staticRunningOperations = new HashMap();

    /**
     * Pause between collector sweeps: 60,000 ms, one minute.
     */
    private static final int DEFAULT_SLEEPING_TIME = 60000;

    /**
     * Idle time before a finished operation may be evicted: 60,000 × 30 = 1,800,000 ms, thirty
     * minutes.
     */
    private static final int DEFAULT_ACCESS_TIMEOUT = 60000 * 30;

    /**
     * One collector is shared by all instances. The first start() creates it under the registry
     * lock.
     */
    private static Thread staticRunningOperationsCollector = null;

    /**
     * Obtient un thread associe a un asynchronous operation.
     * @param id L'identifiant de l'asynchronous operation de l'instance retournee.
     * @return L'instance associee, ou <code>null</code> s'il n'y a aucune instance associee a ce <code>id</code>.
     */
    public static AsynchronousOperation getAsyncOperation(int id) {
        Integer key = Integer.valueOf(id);
        AsynchronousOperation operation = null;
        synchronized (staticRunningOperations) {
            operation = (AsynchronousOperation) staticRunningOperations.get(key);
            if (operation != null) {
                // Each lookup refreshes the access time, which postpones eviction by the
                // collector.
                operation.lastAccessTime = System.currentTimeMillis();
            }
        }
        return operation;
    }

    /**
     * Supprime le thread associe a un asynchronous operation si l'asynchronous operation est terminee.
     * @param id L'identifiant de l'asynchronous operation du thread supprime.
     * @return <code>true</code> si le thread de l'asynchronous operation identifiee par <code>id</code> est supprimee de
     *         la liste des threads d'operations.<br>
     *         <code>false</code> sinon.
     */
    public static boolean removeAsyncOperation(int id) {
        Integer key = Integer.valueOf(id);
        synchronized (staticRunningOperations) {
            AsynchronousOperation operation = (AsynchronousOperation) staticRunningOperations.get(key);
            if (operation != null) {
                operation.lastAccessTime = System.currentTimeMillis();
                AsyncOperationStatus aooStatus = operation.getStatus();
                // An operation that is still running stays registered, and false is returned.
                if (aooStatus.isCompleted()) {
                    staticRunningOperations.remove(key);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Constructeur avec tous les arguments definis.
     * @param operation L'operation a executer.
     */
    public AsynchronousOperation(AbstractOperation operation) {
        super();
        this.setName(MessageSourceService.getApplicationId()+ClassUtils.getShortName(getClass()));
        setOperation(operation);
        // Seeds the status tree from the operation's current steps. This also creates the status
        // before the thread starts.
        setNbSteps(operation.getCurrentStep());
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        synchronized (this) {
            getOperation().addObserver(this);
        }
        try {
            // The status result holds either the returned value or a ServiceException. Any other
            // exception is wrapped, so readers only need to test for ServiceException.
            Object result = getOperation().run();
            getStatus().setResult(result);
        } catch (ServiceException uaEx) {
            getStatus().setResult(uaEx);
        } catch (Exception ex) {
            getStatus().setResult(new ServiceException(ex));
        }
        synchronized (this) {
            // Unregistering stops progress updates once the outcome is set.
            getOperation().deleteObserver(this);
        }
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Thread#start()
     */
    @Override
    public final void start() {
        synchronized (staticRunningOperations) {
            lastAccessTime = System.currentTimeMillis();
            // Registered before super.start() so that the id resolves even before the thread runs.
            staticRunningOperations.put(this.hashCode(), this);
            if (staticRunningOperationsCollector == null) {
                staticRunningOperationsCollector = new Thread() {
                    /**
                     * {@inheritDoc}
                     * @see java.lang.Thread#run()
                     */
                    @Override
                    public void run() {
                        while (true) {
                            synchronized (staticRunningOperations) {
                                long currentTime = System.currentTimeMillis();
                                Iterator i = staticRunningOperations.values().iterator();
                                while (i.hasNext()) {
                                    AsynchronousOperation operation = (AsynchronousOperation) i.next();
                                    // Only threads that have ended and were not accessed within
                                    // the timeout are evicted. A running operation is kept however
                                    // long it goes untouched.
                                    if (!operation.isAlive() && (currentTime - operation.lastAccessTime) > DEFAULT_ACCESS_TIMEOUT) {
                                        i.remove();
                                    }
                                }
                            }
                            try {
                                sleep(DEFAULT_SLEEPING_TIME);
                            } catch (InterruptedException ie) {
                                return;
                            }
                        }
                    }
                };
                // Daemon, so the collector does not keep the JVM alive.
                staticRunningOperationsCollector.setDaemon(true);
                staticRunningOperationsCollector.start();
            }
        }
        super.start();
    }

    /**
     * Demande l'annulation de l'operation.<br>
     * Met le statut a jour pour indiquer qu'il y a eu une demande d'annulation de l'operation, puis interrompt le
     * thread.
     */
    public void requestCancellation() {
        synchronized (this) {
            if (getOperation() != null) {
                getOperation().requestCancellation();
            }
            getStatus().setCancellationRequested(true);
            // Interrupting wakes the operation thread from sleeps or waits so it can notice the
            // cancellation.
            interrupt();
        }
    }

    /**
     * {@inheritDoc}
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public final void update(Observable o, Object arg) {
        if (o instanceof AbstractOperation) {
            // Only int[] notifications change progress. Other arguments are ignored.
            if (arg instanceof int[]) {
                int[] newNbSteps = (int[]) arg;
                setNbSteps(newNbSteps);
            }
        }
    }

    /**
     * @param newNbSteps Les etapes courantes de l'operation, une par niveau d'imbrication.
     */
    private synchronized void setNbSteps(int[] newNbSteps) {
        // Walks one status level per array entry. For {2, 5}, the root gets step 2. Its child
        // status is created if absent, gets getNbSteps({2}) as its step count and gets step 5, and
        // the child's own child is cleared. Null leaves the status unchanged, and an empty array
        // does nothing.
        if (newNbSteps != null) {
            AsyncOperationStatus aooStatus = getStatus();
            for (int i = 0; i < newNbSteps.length; ++i) {
                aooStatus.setCurrentStep(newNbSteps[i]);
                if (i < newNbSteps.length - 1) {
                    if (aooStatus.getCurrentStepStatus() == null) {
                        aooStatus.setCurrentStepStatus(new AsyncOperationStatus(0));
                    }
                    aooStatus = aooStatus.getCurrentStepStatus();
                    int[] args = new int[i + 1];
                    System.arraycopy(newNbSteps, 0, args, 0, i + 1);
                    aooStatus.setNbSteps(getOperation().getNbSteps(args));
                } else {
                    // The deepest level given drops any deeper status left by an earlier, more
                    // nested update.
                    aooStatus.setCurrentStepStatus(null);
                }
            }
        }
    }

    /**
     * @return L'operation a executer.
     */
    private AbstractOperation getOperation() {
        return this.op;
    }

    /**
     * @param op La nouvelle operation a executer.
     */
    private void setOperation(AbstractOperation op) {
        this.op = op;
    }

    /**
     * @return Le status de l'asynchronous operation.
     */
    protected final AsyncOperationStatus getStatus() {
        if (status == null) {
            // The status id equals the registry key.
            status = new AsyncOperationStatus(this.hashCode());
            status.setNbSteps(getOperation().getNbSteps());
        }
        return status;
    }

    /**
     * @return Une copie du statut d'avancement de l'asynchronous operation avec l'avancement actuel.<br>
     *         Cette copie n'est pas modifiee par le thread de l'operation (concurrent data access).<br>
     */
    public final synchronized AsyncOperationStatus getCopyOfStatus() {
        return (AsyncOperationStatus) status.clone();
    }
}
