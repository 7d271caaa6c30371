// Stand-in for the IBPS framework's BaseJob: runs executeJob and hands its exception to Quartz.
package com.lc.ibps.components.quartz;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public abstract class BaseJob implements Job {

    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        try {
            executeJob(context);
        } catch (Exception e) {
            throw new JobExecutionException(e);
        }
    }

    public abstract void executeJob(JobExecutionContext context) throws Exception;
}
