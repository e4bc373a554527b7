/**
 * Calls JdbcTest.main_do count times in sequence, printing the thread name and the 1-based
 * iteration number to standard error after each call.
 */
class WorkThread extends Thread {

    private String name;

    private int count;

    public WorkThread(String name, int count){

        this.name = name;

        this.count = count;

    }

    @Override

    public void run() {

        int i = 0;

        while(i<count) {

        	i++;

        	JdbcTest.main_do();

            System.err.println(name + " loop: " + i);

        }

    }

}
