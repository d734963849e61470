/*
 * Version query that BinderUpgrade gives a result listener through setOnResult and then runs with
 * start.
 */
package mx.brisarex.serv.upgrade;

import mx.brisarex.json.IResult;

public interface IQueryNewVer {

	public void setOnResult(IResult<IVerModel> lis);

	public void start();
}
