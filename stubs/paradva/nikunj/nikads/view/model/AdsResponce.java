// Stand-in for the nikads ad library, which no registry serves: one advertised app.
package paradva.nikunj.nikads.view.model;

public class AdsResponce {
    public String app_name;
    public String package_name;
}
