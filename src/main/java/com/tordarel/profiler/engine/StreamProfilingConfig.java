/*
 * Holds the settings for one profiling run as plain mutable properties: the data stream and its
 * record metadata, the metrics selection, the listener that receives results, the runtime context
 * and authority proxy of the launching graph, and job, sandbox and run identity flags. Nothing is
 * checked or given a default here. Booleans start false and object fields start null until a
 * setter is called, so callers must fill in whatever the executing code needs before passing the
 * config on.
 */
package com.tordarel.profiler.engine;

import com.tordarel.profiler.engine.model.JAXBModelMappingModel;

import java.io.InputStream;

import org.jetel.graph.runtime.GraphRuntimeContext;
import org.jetel.graph.runtime.IAuthorityProxy;
import org.jetel.metadata.DataRecordMetadata;

public class StreamProfilingConfig {
	
	/**
	 * The config only holds this reference; no method here opens, reads or closes the stream.
	 */
	private InputStream profiledDataStream;
	private DataRecordMetadata metadata;
	/**
	 * Selects which functions run on which fields; JAXBModelMappingModel.checkAgainstMetadata can
	 * compare it with the metadata field before the run.
	 */
	private JAXBModelMappingModel metricsSelection;
	private ProfilingResultsListener resultsListener;
	
	private IAuthorityProxy authorityProxy;
	private GraphRuntimeContext parentRuntimeContext;
	private String launcherEntityName;

	/**
	 * Only stored; this class attaches no behaviour to it, so its meaning rests with whatever
	 * reads isCheckConfigOnly.
	 */
	private boolean checkConfigOnly;
	private String jobName;
	private String sandboxCode;
	private String sandboxRelativePath;
	
	/**
	 * Boxed, so it stays null until setServerRunId is called, unlike the two primitive flags
	 * below, which start as false.
	 */
	private Long serverRunId;
	private boolean embeddedRun;
	private boolean workerRun;
	
	public DataRecordMetadata getMetadata() {
		return metadata;
	}
	public void setMetadata(DataRecordMetadata metadata) {
		this.metadata = metadata;
	}
	public InputStream getProfiledDataStream() {
		return profiledDataStream;
	}
	public void setProfiledDataStream(InputStream profiledDataStream) {
		this.profiledDataStream = profiledDataStream;
	}
	public JAXBModelMappingModel getMetricsSelection() {
		return metricsSelection;
	}
	public void setMetricsSelection(JAXBModelMappingModel metricsSelection) {
		this.metricsSelection = metricsSelection;
	}
	public ProfilingResultsListener getResultsListener() {
		return resultsListener;
	}
	public void setResultsListener(ProfilingResultsListener resultsListener) {
		this.resultsListener = resultsListener;
	}
	
	public IAuthorityProxy getAuthorityProxy() {
		return authorityProxy;
	}
	public void setAuthorityProxy(IAuthorityProxy authorityProxy) {
		this.authorityProxy = authorityProxy;
	}
	public void setParentRuntimeContext(GraphRuntimeContext parentRuntimeContext) {
		this.parentRuntimeContext = parentRuntimeContext;
	}

	public GraphRuntimeContext getParentRuntimeContext() {
		return parentRuntimeContext;
	}

	public void setLauncherEntityName(String launcherEntityName) {
		this.launcherEntityName = launcherEntityName;
	}

	public String getLauncherEntityName() {
		return launcherEntityName;
	}

	public boolean isCheckConfigOnly() {
		return checkConfigOnly;
	}

	public void setCheckConfigOnly(boolean checkConfigOnly) {
		this.checkConfigOnly = checkConfigOnly;
	}

	public String getSandboxCode() {
		return sandboxCode;
	}

	public void setSandboxCode(String sandboxCode) {
		this.sandboxCode = sandboxCode;
	}

	public String getSandboxRelativePath() {
		return sandboxRelativePath;
	}

	public void setSandboxRelativePath(String sandboxRelativePath) {
		this.sandboxRelativePath = sandboxRelativePath;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public Long getServerRunId() {
		return serverRunId;
	}

	public void setServerRunId(Long serverRunId) {
		this.serverRunId = serverRunId;
	}

	public boolean isEmbeddedRun() {
		return embeddedRun;
	}

	public void setEmbeddedRun(boolean embeddedRun) {
		this.embeddedRun = embeddedRun;
	}

	public boolean isWorkerRun() {
		return workerRun;
	}

	public void setWorkerRun(boolean workerRun) {
		this.workerRun = workerRun;
	}
	
}
