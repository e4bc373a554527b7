/**
 * A thread that runs InsertAndQueryRealtimeDataMultiThreadTest.main_do with its name count times,
 * printing the loop number to standard error after each run.
 */
class RealtimeDataWorkThread extends Thread {
    private String name;
    private int count;
    
    public RealtimeDataWorkThread(String n, int cnt) {
        name = n;
        count = cnt;
    }
    
    public void run() {
    	int i = 0;
        while (i < count) {
        	i++;
        	InsertAndQueryRealtimeDataMultiThreadTest.main_do(name);
        	System.err.println(name+" loop: " +i);
        }
    }
}
