package com.briviza.ops.common.shared.service.operation;

import java.io.Serializable;

/**
 * Asynchronous operation status interface implementation.
 */
public final class AsyncOperationStatus implements IAsyncOperationStatus, Cloneable, Serializable {

	private static final long serialVersionUID = -3829330385709272202L;
	/**
	 * the identifier to identify the operation.
	 */
	private int identifier; 
	
	/**
	 * the number of steps of the operation. 
	 */
	private int nbSteps;
	
	/**
	 * the current step of the operation. 
	 */
	private int currentStep;
	
	/**
	 * the status of the current step of the operation. 
	 */
	private AsyncOperationStatus currentStepStatus = null;
	
	/**
	 *  the operation result 
	 */
	private Object result;

	/**
	 * true if cancel has been requested.
	 */
	private boolean cancellationRequested = false;
	
	/**
	 * Constructor.
	 * @param _identifier the operation id.
	 */
	public AsyncOperationStatus(final int _identifier) {
		setIdentifier(_identifier);
	}
	
	/**
	 * Clones this instance.
	 * @return a cloned AsyncOperationStatus.
	 */
	@Override
	public synchronized Object clone() {
		AsyncOperationStatus cloneInstance = null;
		try {
			// super.clone copies fields shallowly. The nested step status is cloned below so the
			// copy does not share it; result is shared.
			cloneInstance = (AsyncOperationStatus) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch cannot be reached.
			throw new Error("Assertion failure");
		}
		cloneInstance.setIdentifier(getIdentifier());
		cloneInstance.setNbSteps(getNbSteps());
		cloneInstance.setCurrentStep(getCurrentStep());
		cloneInstance.setResult(getResult());
		cloneInstance.setCancellationRequested(isCancellationRequested());
		final AsyncOperationStatus stepStatus = getCurrentStepStatus();
		cloneInstance.setCurrentStepStatus(stepStatus == null ? null : (AsyncOperationStatus) stepStatus.clone());
		return cloneInstance;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// hashCode and equals use only currentStep, currentStepStatus and nbSteps. Identifier,
		// result and the cancel flag are ignored, so two operations at the same progress compare
		// equal.
		final int prime = 31;
		int result = 1;
		result = (prime * result) + currentStep;
		result = (prime * result) + ((currentStepStatus == null) ? 0 : currentStepStatus.hashCode());
		result = (prime * result) + nbSteps;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final AsyncOperationStatus other = (AsyncOperationStatus) obj;
		if (currentStep != other.currentStep)
			return false;
		if (currentStepStatus == null) {
			if (other.currentStepStatus != null)
				return false;
		} else if (!currentStepStatus.equals(other.currentStepStatus))
			return false;
		if (nbSteps != other.nbSteps)
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationStatus#getMaximum()
	 */
	@Override
	public final long getMaximum() {
		// Progress is getValue over getMaximum, e.g. current step 2 of 5 steps.
		return getNbSteps();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationStatus#getValue()
	 */
	@Override
	public final long getValue() {
		return getCurrentStep();
	}

	/* (non-Javadoc)
	 * @see com.briviza.ops.common.shared.service.operation.IAsyncOperationStatus#isCompleted()
	 */
	@Override
	public final boolean isCompleted() {
		// Completion means a non-null result; an operation whose result stays null never appears
		// completed.
		return getResult() != null;
	}

	/**
	 * getter.
	 * @return the identifier to identify the operation.
	 */
	public final int getIdentifier() {
		return identifier;
	}

	/**
	 * getter.
	 * @return the number of steps of the operation.
	 */
	public final int getNbSteps() {
		return nbSteps;
	}

	/**
	 * getter.
	 * @return the current step of the operation. 
	 */
	public final int getCurrentStep() {
		return currentStep;
	}

	/**
	 * getter.
	 * @return the status of the current step of the operation.
	 */
	public AsyncOperationStatus getCurrentStepStatus() {
		return currentStepStatus;
	}

	/**
	 * getter.
	 * @return the operation result.
	 */
	@Override
	public final Object getResult() {
		return result;
	}

	/**
	 * setter.
	 * @param _identifier the operation identifier to identify the operation.
	 */
	private void setIdentifier(final int _identifier) {
		identifier = _identifier;
	}

	/**
	 * setter.
	 * @param _nbSteps the number of steps of the operation.
	 */
	public final void setNbSteps(int _nbSteps) {
		nbSteps = _nbSteps;
	}

	/**
	 * setter.
	 * @param _currentStep the current step of the operation. 
	 */
	public final void setCurrentStep(int _currentStep) {
		currentStep = _currentStep;
	}

	/**
	 * setter.
	 * @param _currentStepStatus the status of the current step of the operation. 
	 */
	public final void setCurrentStepStatus(final AsyncOperationStatus _currentStepStatus) {
		currentStepStatus = _currentStepStatus;
	}

	/**
	 * setter.
	 * @param _result the operation result.
	 */
	public final void setResult(final Object _result) {
		result = _result;
	}

	/**
	 * @return a boolean
	 */
	public boolean isCancellationRequested() {
		return cancellationRequested;
	}

	/**
	 * @param _cancellationRequested a boolean to set
	 */
	public void setCancellationRequested(boolean _cancellationRequested) {
		cancellationRequested = _cancellationRequested;
	}
}
